// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.data.FeatureTable).
package com.esri.arcgisruntime.data;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.esri.arcgisruntime.loadable.LoadStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** A table of features that loads once; done-loading listeners run on the main thread. */
public abstract class FeatureTable {
    private final List<Feature> features = new ArrayList<>();
    private final List<Runnable> doneLoadingListeners = new ArrayList<>();
    LoadStatus loadStatus = LoadStatus.NOT_LOADED;

    FeatureTable() {
    }

    public abstract void loadAsync();

    public LoadStatus getLoadStatus() {
        return loadStatus;
    }

    public void addDoneLoadingListener(Runnable listener) {
        doneLoadingListeners.add(listener);
        if (loadStatus == LoadStatus.LOADED || loadStatus == LoadStatus.FAILED_TO_LOAD) {
            new Handler(Looper.getMainLooper()).post(listener);
        }
    }

    /** Called on the main thread when loading ends: with the features, or null when it failed. */
    void loaded(List<Feature> loadedFeatures) {
        if (loadedFeatures != null) features.addAll(loadedFeatures);
        loadStatus = loadedFeatures != null ? LoadStatus.LOADED : LoadStatus.FAILED_TO_LOAD;
        for (Runnable listener : new ArrayList<>(doneLoadingListeners)) listener.run();
    }

    /**
     * Stand-in only (not an Esri member): the loaded features that match a where clause (all of
     * them for an empty one; none for a clause the stand-in cannot read). FeatureLayer draws and
     * identifies these.
     */
    public List<Feature> features(String whereClause) {
        List<Feature> matching = new ArrayList<>();
        try {
            Predicate<Map<String, Object>> where = WhereClause.parse(whereClause);
            for (Feature feature : features) {
                if (where.test(feature.getAttributes())) matching.add(feature);
            }
        } catch (IllegalArgumentException e) {
            Log.w("FeatureTable", e.getMessage());
        }
        return matching;
    }
}
