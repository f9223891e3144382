// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.geometry.SpatialReference).
package com.esri.arcgisruntime.geometry;

/** A spatial reference by well-known id. GeometryEngine projects between WGS 84 and Web Mercator. */
public final class SpatialReference {
    private final int wkid;

    private SpatialReference(int wkid) {
        this.wkid = wkid;
    }

    public static SpatialReference create(int wkid) {
        return new SpatialReference(wkid);
    }

    boolean isWebMercator() {
        return wkid == 3857 || wkid == 102100 || wkid == 102113 || wkid == 900913;
    }

    boolean isWgs84() {
        return wkid == 4326;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SpatialReference && (((SpatialReference) o).wkid == wkid
                || ((SpatialReference) o).isWebMercator() && isWebMercator());
    }

    @Override
    public int hashCode() {
        return isWebMercator() ? 3857 : wkid;
    }

    @Override
    public String toString() {
        return "SpatialReference: " + wkid;
    }
}
