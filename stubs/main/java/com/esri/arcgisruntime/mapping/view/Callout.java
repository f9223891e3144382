// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.mapping.view.Callout).
package com.esri.arcgisruntime.mapping.view;

/** A MapView's callout; nothing in the app shows it, so it stays hidden. */
public final class Callout {
    private boolean showing;

    Callout() {
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        showing = false;
    }
}
