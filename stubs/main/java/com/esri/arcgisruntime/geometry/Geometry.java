// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.geometry.Geometry).
package com.esri.arcgisruntime.geometry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Base of Point and Polygon, the two geometry types the stand-in has. */
public abstract class Geometry {
    private final SpatialReference spatialReference;

    Geometry(SpatialReference spatialReference) {
        this.spatialReference = spatialReference;
    }

    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    /** Reads an Esri JSON point ({"x","y"}) or polygon ({"rings"}); a "spatialReference" in it wins. */
    public static Geometry fromJson(String json, SpatialReference spatialReference) {
        try {
            JSONObject o = new JSONObject(json);
            JSONObject sr = o.optJSONObject("spatialReference");
            if (sr != null && sr.has("wkid")) spatialReference = SpatialReference.create(sr.getInt("wkid"));
            if (o.has("x")) return new Point(o.getDouble("x"), o.getDouble("y"), spatialReference);
            // Anything without "x" is read as a polygon, so polylines, multipoints and envelopes,
            // which the Runtime's fromJson reads, throw here.
            JSONArray rings = o.getJSONArray("rings");
            List<double[]> parts = new ArrayList<>();
            for (int i = 0; i < rings.length(); i++) {
                JSONArray ring = rings.getJSONArray(i);
                double[] xy = new double[ring.length() * 2];
                for (int j = 0; j < ring.length(); j++) {
                    xy[2 * j] = ring.getJSONArray(j).getDouble(0);
                    xy[2 * j + 1] = ring.getJSONArray(j).getDouble(1);
                }
                parts.add(xy);
            }
            return new Polygon(parts, spatialReference);
        } catch (JSONException e) {
            throw new IllegalArgumentException("Not an Esri JSON point or polygon: " + json, e);
        }
    }
}
