// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.geometry.Point).
package com.esri.arcgisruntime.geometry;

public final class Point extends Geometry {
    /**
     * Holds no z or m, unlike the Runtime's Point.
     */
    private final double x;
    private final double y;

    public Point(double x, double y, SpatialReference spatialReference) {
        super(spatialReference);
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Point: [" + x + ", " + y + "] " + getSpatialReference();
    }
}
