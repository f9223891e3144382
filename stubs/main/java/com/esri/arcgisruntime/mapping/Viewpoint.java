// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.mapping.Viewpoint).
package com.esri.arcgisruntime.mapping;

import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;

/** A centre (WGS 84) and a map scale. */
public final class Viewpoint {
    private final Point center;
    private final double scale;

    public Viewpoint(double latitude, double longitude, double scale) {
        this.center = new Point(longitude, latitude, SpatialReferences.getWgs84());
        this.scale = scale;
    }

    public Point getTargetGeometry() {
        return center;
    }

    public double getTargetScale() {
        return scale;
    }
}
