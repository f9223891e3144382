// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.mapping.Basemap): names the Esri basemap, loads no tiles.
package com.esri.arcgisruntime.mapping;

public final class Basemap {
    public enum Type {
        IMAGERY, STREETS, TOPOGRAPHIC, OCEANS, OPEN_STREET_MAP
    }

    private final Type type;

    Basemap(Type type) {
        this.type = type;
    }

    public static Basemap createImagery() {
        return new Basemap(Type.IMAGERY);
    }

    public static Basemap createStreets() {
        return new Basemap(Type.STREETS);
    }

    public static Basemap createTopographic() {
        return new Basemap(Type.TOPOGRAPHIC);
    }

    public static Basemap createOceans() {
        return new Basemap(Type.OCEANS);
    }

    public static Basemap createOpenStreetMap() {
        return new Basemap(Type.OPEN_STREET_MAP);
    }

    public String getName() {
        return type.name();
    }
}
