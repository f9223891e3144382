// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.portal.PortalUserContent).
package com.esri.arcgisruntime.portal;

/** A portal user's items: none in the stand-in. */
public final class PortalUserContent {
    PortalUserContent() {
    }
}
