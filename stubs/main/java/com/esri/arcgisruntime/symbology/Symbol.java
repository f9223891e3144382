// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.symbology.Symbol).
package com.esri.arcgisruntime.symbology;

/** How a graphic is drawn; the stand-in draws nothing and only holds the settings. */
public abstract class Symbol {
    Symbol() {
    }
}
