// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.mapping.view.IdentifyLayerResult).
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.GeoElement;

import java.util.List;

/** The elements of one layer found at a tapped screen point. */
public final class IdentifyLayerResult {
    private final Layer layer;
    private final List<GeoElement> elements;

    IdentifyLayerResult(Layer layer, List<GeoElement> elements) {
        this.layer = layer;
        this.elements = elements;
    }

    public List<GeoElement> getElements() {
        return elements;
    }
}
