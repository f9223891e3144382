// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.mapping.view.Graphic).
package com.esri.arcgisruntime.mapping.view;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.symbology.Symbol;

/** A geometry with the symbol to draw it with. */
public final class Graphic {
    private final Geometry geometry;
    private final Symbol symbol;

    public Graphic(Geometry geometry, Symbol symbol) {
        this.geometry = geometry;
        this.symbol = symbol;
    }
}
