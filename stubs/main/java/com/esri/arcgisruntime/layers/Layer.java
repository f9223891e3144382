// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.layers.Layer).
package com.esri.arcgisruntime.layers;

/** A layer of a map. */
public abstract class Layer {
    Layer() {
    }
}
