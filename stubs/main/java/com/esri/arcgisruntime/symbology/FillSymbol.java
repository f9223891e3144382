// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.symbology.FillSymbol).
package com.esri.arcgisruntime.symbology;

public abstract class FillSymbol extends Symbol {
    /**
     * Fixed here; the library's FillSymbol has setColor.
     */
    private final int color;
    private SimpleLineSymbol outline;

    FillSymbol(int color, SimpleLineSymbol outline) {
        this.color = color;
        this.outline = outline;
    }

    public void setOutline(SimpleLineSymbol outline) {
        this.outline = outline;
    }
}
