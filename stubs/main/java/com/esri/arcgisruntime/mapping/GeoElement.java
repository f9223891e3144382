// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.mapping.GeoElement).
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Geometry;

import java.util.Map;

/** An element with attributes and a geometry (a Feature here). */
public interface GeoElement {
    Map<String, Object> getAttributes();

    Geometry getGeometry();
}
