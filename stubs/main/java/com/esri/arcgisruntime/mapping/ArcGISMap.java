// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.mapping.ArcGISMap).
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.layers.Layer;

import java.util.ArrayList;
import java.util.List;

/** A basemap, the operational layers over it, and the viewpoint a MapView opens it at. */
public class ArcGISMap {
    /** Scale of level of detail 0 in the ArcGIS Online Web Mercator tiling scheme; each level halves it. */
    private static final double LOD0_SCALE = 591657527.591555;
    private Basemap basemap;
    private final List<Layer> operationalLayers = new ArrayList<>();
    private final Viewpoint initialViewpoint;

    public ArcGISMap(Basemap.Type basemapType, double latitude, double longitude, int levelOfDetail) {
        this.basemap = new Basemap(basemapType);
        this.initialViewpoint = new Viewpoint(latitude, longitude, LOD0_SCALE / Math.pow(2, levelOfDetail));
    }

    public Basemap getBasemap() {
        return basemap;
    }

    public void setBasemap(Basemap basemap) {
        this.basemap = basemap;
    }

    public List<Layer> getOperationalLayers() {
        return operationalLayers;
    }

    public Viewpoint getInitialViewpoint() {
        return initialViewpoint;
    }
}
