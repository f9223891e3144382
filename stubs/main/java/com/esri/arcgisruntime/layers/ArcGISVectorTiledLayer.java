// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.layers.ArcGISVectorTiledLayer): holds its URL, fetches no tiles.
package com.esri.arcgisruntime.layers;

public final class ArcGISVectorTiledLayer extends Layer {
    private final String uri;

    public ArcGISVectorTiledLayer(String uri) {
        this.uri = uri;
    }
}
