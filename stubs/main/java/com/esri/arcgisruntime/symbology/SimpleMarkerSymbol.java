// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.symbology.SimpleMarkerSymbol).
package com.esri.arcgisruntime.symbology;

public final class SimpleMarkerSymbol extends Symbol {
    public enum Style {
        CIRCLE
    }

    private final Style style;
    private final int color;
    /**
     * Fixed here, though the library's marker has setSize.
     */
    private final float size;
    private SimpleLineSymbol outline;

    public SimpleMarkerSymbol(Style style, int color, float size) {
        this.style = style;
        this.color = color;
        this.size = size;
    }

    public void setOutline(SimpleLineSymbol outline) {
        this.outline = outline;
    }
}
