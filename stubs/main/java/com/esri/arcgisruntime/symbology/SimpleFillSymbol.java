// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.symbology.SimpleFillSymbol).
package com.esri.arcgisruntime.symbology;

public final class SimpleFillSymbol extends FillSymbol {
    public enum Style {
        SOLID
    }

    private final Style style;

    public SimpleFillSymbol(Style style, int color, SimpleLineSymbol outline) {
        super(color, outline);
        this.style = style;
    }
}
