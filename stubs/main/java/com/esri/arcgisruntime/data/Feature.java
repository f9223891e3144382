// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.data.Feature).
package com.esri.arcgisruntime.data;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.mapping.GeoElement;

import java.util.Map;

/** One row of a feature table: its attributes and geometry. */
public class Feature implements GeoElement {
    private final Map<String, Object> attributes;
    private final Geometry geometry;

    Feature(Map<String, Object> attributes, Geometry geometry) {
        this.attributes = attributes;
        this.geometry = geometry;
    }

    @Override
    public Map<String, Object> getAttributes() {
        return attributes;
    }

    @Override
    public Geometry getGeometry() {
        return geometry;
    }
}
