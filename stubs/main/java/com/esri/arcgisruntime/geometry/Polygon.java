// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.geometry.Polygon).
package com.esri.arcgisruntime.geometry;

import java.util.List;

/** A polygon of one or more rings, each held as x0,y0,x1,y1,...; inner rings are holes (even-odd). */
public final class Polygon extends Geometry {
    final List<double[]> rings;

    /**
     * Package-private, unlike the Runtime's Polygon, which is built from a PointCollection through
     * a public constructor.
     */
    Polygon(List<double[]> rings, SpatialReference spatialReference) {
        super(spatialReference);
        this.rings = rings;
    }

    boolean contains(double x, double y) {
        boolean inside = false;
        for (double[] r : rings) {
            for (int i = 0, j = r.length - 2; i < r.length; j = i, i += 2) {
                if ((r[i + 1] > y) != (r[j + 1] > y)
                        && x < (r[j] - r[i]) * (y - r[i + 1]) / (r[j + 1] - r[i + 1]) + r[i]) {
                    inside = !inside;
                }
            }
        }
        return inside;
    }

    double distanceToBoundary(double x, double y) {
        double best = Double.POSITIVE_INFINITY;
        for (double[] r : rings) {
            for (int i = 0, j = r.length - 2; i < r.length; j = i, i += 2) {
                double dx = r[i] - r[j], dy = r[i + 1] - r[j + 1];
                double len2 = dx * dx + dy * dy;
                double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - r[j]) * dx + (y - r[j + 1]) * dy) / len2));
                best = Math.min(best, Math.hypot(x - r[j] - t * dx, y - r[j + 1] - t * dy));
            }
        }
        return best;
    }

    @Override
    public String toString() {
        return "Polygon: " + rings.size() + " ring(s) " + getSpatialReference();
    }
}
