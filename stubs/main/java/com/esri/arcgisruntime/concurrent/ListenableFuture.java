// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.concurrent.ListenableFuture).
package com.esri.arcgisruntime.concurrent;

import java.util.concurrent.Future;

/** A Future whose done listeners run on the main (UI) thread. */
public interface ListenableFuture<V> extends Future<V> {
    void addDoneListener(Runnable listener);
}
