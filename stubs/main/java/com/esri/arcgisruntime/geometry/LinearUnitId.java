// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.geometry.LinearUnitId).
package com.esri.arcgisruntime.geometry;

public enum LinearUnitId {
    METERS
}
