// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.mapping.view.GraphicsOverlay).
package com.esri.arcgisruntime.mapping.view;

import java.util.ArrayList;
import java.util.List;

/** An ordered list of graphics shown over the map. */
public final class GraphicsOverlay {
    private final List<Graphic> graphics = new ArrayList<>();

    public List<Graphic> getGraphics() {
        return graphics;
    }
}
