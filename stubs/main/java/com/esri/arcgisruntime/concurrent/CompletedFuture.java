// Stand-in for ArcGIS Runtime for Android 100.x: the stand-in's own finished ListenableFuture (not an Esri type).
package com.esri.arcgisruntime.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/** A future that already holds its value or error; done listeners are posted to the main looper. */
public final class CompletedFuture<V> implements ListenableFuture<V> {
    private final V value;
    private final Throwable error;

    private CompletedFuture(V value, Throwable error) {
        this.value = value;
        this.error = error;
    }

    public static <V> CompletedFuture<V> of(V value) {
        return new CompletedFuture<>(value, null);
    }

    public static <V> CompletedFuture<V> failed(Throwable error) {
        return new CompletedFuture<>(null, error);
    }

    @Override
    public void addDoneListener(Runnable listener) {
        new Handler(Looper.getMainLooper()).post(listener);
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        if (error != null) throw new ExecutionException(error);
        return value;
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException {
        return get();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }
}
