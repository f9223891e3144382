// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.mapping.view.MapView): a View that keeps a viewpoint; it renders nothing.
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.data.Feature;
import com.esri.arcgisruntime.geometry.GeometryEngine;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReference;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.layers.Layer;
import com.esri.arcgisruntime.mapping.ArcGISMap;
import com.esri.arcgisruntime.mapping.GeoElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows an ArcGISMap. The map is in Web Mercator (3857), the Esri basemaps' reference, without
 * rotation. The view's centre pixel (width/2, height/2) shows the viewpoint's centre, and one
 * pixel spans scale x 0.0254 / densityDpi map units (metres), as the inch a map scale is
 * measured in holds densityDpi pixels; y grows upward on the map and downward on the screen.
 * screenToLocation and locationToScreen are inverse. Until a map is set there is no location
 * (screenToLocation returns null). setMap takes the map's initial viewpoint unless a viewpoint
 * was already set.
 */
public class MapView extends FrameLayout {
    private static final SpatialReference MAP_SR = SpatialReferences.getWebMercator();
    private final List<GraphicsOverlay> graphicsOverlays = new ArrayList<>();
    private ArcGISMap map;
    private Point center;
    private double scale = Double.NaN;
    private LocationDisplay locationDisplay;
    private Callout callout;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcGISMap getMap() {
        return map;
    }

    public void setMap(ArcGISMap map) {
        this.map = map;
        if (center == null && map != null && map.getInitialViewpoint() != null) {
            setViewpointCenterAsync(map.getInitialViewpoint().getTargetGeometry(), map.getInitialViewpoint().getTargetScale());
        }
    }

    public List<GraphicsOverlay> getGraphicsOverlays() {
        return graphicsOverlays;
    }

    public LocationDisplay getLocationDisplay() {
        if (locationDisplay == null) locationDisplay = new LocationDisplay(this);
        return locationDisplay;
    }

    public Callout getCallout() {
        if (callout == null) callout = new Callout();
        return callout;
    }

    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center, double scale) {
        this.center = (Point) GeometryEngine.project(center, MAP_SR);
        this.scale = scale;
        return CompletedFuture.of(true);
    }

    /** Centres on the point at the current scale (the map's initial scale if none was set). */
    public ListenableFuture<Boolean> setViewpointCenterAsync(Point center) {
        boolean noScale = Double.isNaN(scale) && map != null && map.getInitialViewpoint() != null;
        return setViewpointCenterAsync(center, noScale ? map.getInitialViewpoint().getTargetScale() : scale);
    }

    /** The map point (Web Mercator) shown at a screen pixel; null until a map and viewpoint are set. */
    public Point screenToLocation(android.graphics.Point screenPoint) {
        if (map == null || center == null) return null;
        double resolution = resolution();
        return new Point(center.getX() + (screenPoint.x - getWidth() / 2.0) * resolution,
                center.getY() - (screenPoint.y - getHeight() / 2.0) * resolution, MAP_SR);
    }

    /** The screen pixel (rounded) that shows a map point given in any reference the stand-in projects. */
    public android.graphics.Point locationToScreen(Point mapPoint) {
        if (map == null || center == null) return null;
        Point p = (Point) GeometryEngine.project(mapPoint, MAP_SR);
        double resolution = resolution();
        return new android.graphics.Point((int) Math.round(getWidth() / 2.0 + (p.getX() - center.getX()) / resolution),
                (int) Math.round(getHeight() / 2.0 - (p.getY() - center.getY()) / resolution));
    }

    /**
     * The layer's shown features (a FeatureLayer's, after its definition expression) at a screen
     * pixel: a polygon holding the tapped point, or a point or polygon edge within tolerance dp of
     * it, nearest first, at most maxResults. The table's features so far count; the future is
     * already done when returned.
     */
    public ListenableFuture<IdentifyLayerResult> identifyLayerAsync(Layer layer, android.graphics.Point screenPoint,
                                                                    double tolerance, boolean returnPopupsOnly, int maxResults) {
        List<GeoElement> elements = new ArrayList<>();
        Point tap = screenToLocation(screenPoint);
        if (tap != null && !returnPopupsOnly && layer instanceof FeatureLayer) {
            FeatureLayer featureLayer = (FeatureLayer) layer;
            double reach = tolerance * getResources().getDisplayMetrics().density * resolution();
            List<Feature> hits = new ArrayList<>();
            List<Double> distances = new ArrayList<>();
            for (Feature feature : featureLayer.getFeatureTable().features(featureLayer.getDefinitionExpression())) {
                if (feature.getGeometry() == null) continue;
                double distance = GeometryEngine.distanceBetween(GeometryEngine.project(feature.getGeometry(), MAP_SR), tap);
                if (distance > reach) continue;
                int at = 0;
                while (at < distances.size() && distances.get(at) <= distance) at++;
                hits.add(at, feature);
                distances.add(at, distance);
            }
            elements.addAll(maxResults > 0 && hits.size() > maxResults ? hits.subList(0, maxResults) : hits);
        }
        return CompletedFuture.of(new IdentifyLayerResult(layer, elements));
    }

    /** Map units (metres) per pixel at the current scale. */
    private double resolution() {
        return scale * 0.0254 / getResources().getDisplayMetrics().densityDpi;
    }

    /** Nothing renders, so pausing and resuming have nothing to stop or restart. */
    public void pause() {
    }

    public void resume() {
    }

    /** Stops the location display; the view is not used afterwards. */
    public void dispose() {
        if (locationDisplay != null) locationDisplay.stop();
    }
}
