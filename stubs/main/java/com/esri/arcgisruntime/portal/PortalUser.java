// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.portal.PortalUser).
package com.esri.arcgisruntime.portal;

import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;

/** The signed-in portal user; the stand-in portal holds no content for them. */
public final class PortalUser {
    PortalUser() {
    }

    public ListenableFuture<PortalUserContent> fetchContentAsync() {
        return CompletedFuture.of(new PortalUserContent());
    }
}
