// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.geometry.GeometryEngine).
package com.esri.arcgisruntime.geometry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The geometry operations the app calls, for points and polygons: a geodesic circle buffer around a
 * point, projection between WGS 84 (4326) and Web Mercator (3857/102100), point-in-polygon, and
 * planar distance.
 */
public final class GeometryEngine {
    private static final double WGS84_A = 6378137.0;
    private static final double WGS84_E2 = 0.00669437999014;

    private GeometryEngine() {
    }

    /**
     * A circle of the given radius around a point, as a polygon in the point's spatial reference.
     * Each vertex is offset from the centre in a local tangent plane, using the WGS 84 ellipsoid's
     * meridian and prime-vertical radii of curvature at the centre's latitude (exact enough for the
     * radii of metres to a few kilometres this app uses). The vertex count keeps the chords within
     * maxDeviation metres of the circle (64 to 4096 vertices).
     */
    public static Polygon bufferGeodetic(Geometry geometry, double distance, LinearUnit distanceUnit,
                                         double maxDeviation, GeodeticCurveType curveType) {
        Point centre = (Point) project(requireGeometry(geometry, "geometry"), SpatialReferences.getWgs84());
        double radius = distanceUnit.toMeters(distance);
        int n = 64;
        if (maxDeviation > 0 && maxDeviation < radius) {
            n = (int) Math.max(64, Math.min(4096, Math.ceil(Math.PI / Math.acos(1 - maxDeviation / radius))));
        }
        double lat = Math.toRadians(centre.getY());
        double w = 1 - WGS84_E2 * Math.sin(lat) * Math.sin(lat);
        double meridian = WGS84_A * (1 - WGS84_E2) / Math.pow(w, 1.5);
        double primeVertical = WGS84_A / Math.sqrt(w);
        double[] ring = new double[2 * (n + 1)];
        for (int k = 0; k <= n; k++) {
            double bearing = 2 * Math.PI * (k % n) / n;
            ring[2 * k] = centre.getX() + Math.toDegrees(radius * Math.sin(bearing) / (primeVertical * Math.cos(lat)));
            ring[2 * k + 1] = centre.getY() + Math.toDegrees(radius * Math.cos(bearing) / meridian);
        }
        Polygon circle = new Polygon(Collections.singletonList(ring), SpatialReferences.getWgs84());
        return geometry.getSpatialReference() == null ? circle : (Polygon) project(circle, geometry.getSpatialReference());
    }

    /** Projects between WGS 84 and Web Mercator; a geometry already in that reference is returned as is. */
    public static Geometry project(Geometry geometry, SpatialReference spatialReference) {
        requireGeometry(geometry, "geometry");
        SpatialReference from = geometry.getSpatialReference();
        if (from == null || from.equals(spatialReference)) return geometry;
        if (!(from.isWgs84() || from.isWebMercator()) || !(spatialReference.isWgs84() || spatialReference.isWebMercator())) {
            throw new IllegalArgumentException("The stand-in projects only between WGS 84 and Web Mercator: "
                    + from + " -> " + spatialReference);
        }
        if (geometry instanceof Point) {
            double[] xy = {((Point) geometry).getX(), ((Point) geometry).getY()};
            convert(xy, from.isWgs84());
            return new Point(xy[0], xy[1], spatialReference);
        }
        List<double[]> rings = new ArrayList<>();
        for (double[] r : ((Polygon) geometry).rings) {
            double[] xy = r.clone();
            convert(xy, from.isWgs84());
            rings.add(xy);
        }
        return new Polygon(rings, spatialReference);
    }

    /** True when the point (projected to the polygon's spatial reference) lies inside the polygon. */
    public static boolean contains(Geometry geometry1, Geometry geometry2) {
        Polygon polygon = (Polygon) requireGeometry(geometry1, "geometry1");
        Point point = (Point) project(requireGeometry(geometry2, "geometry2"), polygon.getSpatialReference());
        return polygon.contains(point.getX(), point.getY());
    }

    /** Planar distance from geometry1 (a point or polygon; 0 inside a polygon) to the point geometry2. */
    public static double distanceBetween(Geometry geometry1, Geometry geometry2) {
        Point point = (Point) project(requireGeometry(geometry2, "geometry2"), requireGeometry(geometry1, "geometry1").getSpatialReference());
        if (geometry1 instanceof Point) {
            return Math.hypot(((Point) geometry1).getX() - point.getX(), ((Point) geometry1).getY() - point.getY());
        }
        Polygon polygon = (Polygon) geometry1;
        return polygon.contains(point.getX(), point.getY()) ? 0 : polygon.distanceToBoundary(point.getX(), point.getY());
    }

    /** Converts interleaved x,y pairs in place: lon/lat to Web Mercator metres, or back. */
    private static void convert(double[] xy, boolean fromWgs84) {
        for (int i = 0; i < xy.length; i += 2) {
            if (fromWgs84) {
                xy[i] = WGS84_A * Math.toRadians(xy[i]);
                xy[i + 1] = WGS84_A * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(xy[i + 1]) / 2));
            } else {
                xy[i] = Math.toDegrees(xy[i] / WGS84_A);
                xy[i + 1] = Math.toDegrees(2 * Math.atan(Math.exp(xy[i + 1] / WGS84_A)) - Math.PI / 2);
            }
        }
    }

    private static Geometry requireGeometry(Geometry geometry, String name) {
        if (geometry == null) throw new IllegalArgumentException("Parameter " + name + " must not be null");
        return geometry;
    }
}
