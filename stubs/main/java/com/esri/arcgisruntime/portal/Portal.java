// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.portal.Portal): a sign-in that always loads.
package com.esri.arcgisruntime.portal;

import android.os.Handler;
import android.os.Looper;

import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.security.UserCredential;

import java.util.ArrayList;
import java.util.List;

/**
 * An ArcGIS portal. The stand-in contacts no portal: loadAsync completes LOADED, signed in as the
 * credential's user, and the done-loading listeners run on the main thread.
 */
public final class Portal {
    private UserCredential credential;
    private LoadStatus loadStatus = LoadStatus.NOT_LOADED;
    private final List<Runnable> doneLoadingListeners = new ArrayList<>();

    public Portal(String url, boolean loginRequired) {
    }

    public void setCredential(UserCredential credential) {
        this.credential = credential;
    }

    public LoadStatus getLoadStatus() {
        return loadStatus;
    }

    public void addDoneLoadingListener(Runnable listener) {
        doneLoadingListeners.add(listener);
        if (loadStatus == LoadStatus.LOADED) new Handler(Looper.getMainLooper()).post(listener);
    }

    public void loadAsync() {
        if (loadStatus != LoadStatus.NOT_LOADED) return;
        loadStatus = LoadStatus.LOADED;
        for (Runnable listener : new ArrayList<>(doneLoadingListeners)) {
            new Handler(Looper.getMainLooper()).post(listener);
        }
    }

    /** The signed-in user once loaded; null before, or when no credential was set. */
    public PortalUser getUser() {
        return loadStatus == LoadStatus.LOADED && credential != null ? new PortalUser() : null;
    }
}
