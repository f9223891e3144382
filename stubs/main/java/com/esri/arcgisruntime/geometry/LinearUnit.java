// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.geometry.LinearUnit).
package com.esri.arcgisruntime.geometry;

public final class LinearUnit {
    private final LinearUnitId id;

    public LinearUnit(LinearUnitId id) {
        this.id = id;
    }

    /** The stand-in knows metres only. */
    public double toMeters(double value) {
        return value;
    }
}
