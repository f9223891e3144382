// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.data.ServiceFeatureTable).
package com.esri.arcgisruntime.data;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.esri.arcgisruntime.geometry.Geometry;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.loadable.LoadStatus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A feature service layer's table. loadAsync fetches all its features in one query,
 * GET &lt;url&gt;/query?where=1%3D1&amp;f=json (Esri JSON: "features" with "attributes" and a point or
 * polygon "geometry"; the response's "spatialReference", else WGS 84), on OkHttp's thread, and
 * completes on the main thread. As in the Runtime, attribute names are case-insensitive and fields
 * the response lists as esriFieldTypeDate arrive as GregorianCalendar values.
 */
public final class ServiceFeatureTable extends FeatureTable {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private final String uri;

    public ServiceFeatureTable(String uri) {
        this.uri = uri;
    }

    @Override
    public void loadAsync() {
        // A table whose load failed loads again here, unlike the Runtime, where loadAsync after a
        // failure changes nothing and retryLoadAsync is needed to try again.
        if (loadStatus == LoadStatus.LOADING || loadStatus == LoadStatus.LOADED) return;
        loadStatus = LoadStatus.LOADING;
        String base = uri.endsWith("/") ? uri.substring(0, uri.length() - 1) : uri;
        // Fetches every feature in one query while loading, unlike the Runtime, whose load reads
        // only the service's metadata and whose features are fetched later, as the layer or a
        // query asks for them.
        HTTP.newCall(new Request.Builder().url(base + "/query?where=1%3D1&f=json").build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    finish(parse(response.body().string()), null);
                } catch (Exception e) {
                    finish(null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void finish(List<Feature> features, Exception error) {
        if (error != null) Log.w("ServiceFeatureTable", "Loading " + uri + " failed", error);
        new Handler(Looper.getMainLooper()).post(() -> loaded(features));
    }

    private static List<Feature> parse(String json) throws Exception {
        JSONObject root = new JSONObject(json);
        if (root.has("error")) throw new IOException(root.getJSONObject("error").optString("message"));
        JSONObject sr = root.optJSONObject("spatialReference");
        SpatialReference spatialReference = sr != null && sr.has("wkid")
                ? SpatialReference.create(sr.getInt("wkid")) : SpatialReferences.getWgs84();
        Set<String> dateFields = new HashSet<>();
        JSONArray fields = root.optJSONArray("fields");
        for (int i = 0; fields != null && i < fields.length(); i++) {
            if ("esriFieldTypeDate".equals(fields.getJSONObject(i).optString("type"))) {
                dateFields.add(fields.getJSONObject(i).getString("name"));
            }
        }
        List<Feature> features = new ArrayList<>();
        JSONArray rows = root.getJSONArray("features");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            JSONObject attributes = row.optJSONObject("attributes");
            Map<String, Object> values = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Iterator<String> keys = attributes == null ? null : attributes.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                Object value = attributes.isNull(key) ? null : attributes.get(key);
                if (value instanceof Number && dateFields.contains(key)) {
                    GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    date.setTimeInMillis(((Number) value).longValue());
                    value = date;
                }
                values.put(key, value);
            }
            JSONObject geometry = row.optJSONObject("geometry");
            features.add(new Feature(values, geometry == null ? null : Geometry.fromJson(geometry.toString(), spatialReference)));
        }
        return features;
    }
}
