// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.loadable.LoadStatus).
package com.esri.arcgisruntime.loadable;

public enum LoadStatus {
    NOT_LOADED, LOADING, LOADED, FAILED_TO_LOAD
}
