// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.symbology.PictureMarkerSymbol).
package com.esri.arcgisruntime.symbology;

import android.graphics.drawable.BitmapDrawable;

import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;

/** A marker drawn from a picture; createAsync's future is already done. */
public final class PictureMarkerSymbol extends Symbol {
    private final BitmapDrawable image;
    private float width;
    private float height;

    private PictureMarkerSymbol(BitmapDrawable image) {
        this.image = image;
    }

    public static ListenableFuture<PictureMarkerSymbol> createAsync(BitmapDrawable image) {
        if (image == null) return CompletedFuture.failed(new IllegalArgumentException("Parameter image must not be null"));
        return CompletedFuture.of(new PictureMarkerSymbol(image));
    }

    /**
     * The width is only stored; the library draws the marker this many dp wide.
     */
    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }
}
