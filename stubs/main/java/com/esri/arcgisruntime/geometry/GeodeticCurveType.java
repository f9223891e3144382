// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.geometry.GeodeticCurveType).
package com.esri.arcgisruntime.geometry;

public enum GeodeticCurveType {
    GEODESIC
}
