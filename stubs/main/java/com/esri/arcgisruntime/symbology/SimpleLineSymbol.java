// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.symbology.SimpleLineSymbol).
package com.esri.arcgisruntime.symbology;

public final class SimpleLineSymbol extends Symbol {
    public enum Style {
        SOLID
    }

    private final Style style;
    private final int color;
    /**
     * Fixed here, though the library has setWidth.
     */
    private final float width;

    public SimpleLineSymbol(Style style, int color, float width) {
        this.style = style;
        this.color = color;
        this.width = width;
    }
}
