// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.mapping.view.LocationDisplay).
package com.esri.arcgisruntime.mapping.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.esri.arcgisruntime.concurrent.CompletedFuture;
import com.esri.arcgisruntime.concurrent.ListenableFuture;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.location.LocationDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the device's location on a MapView. startAsync needs the fine or coarse location
 * permission and an enabled provider; it then takes fixes from android.location.LocationManager
 * (every enabled provider but passive, the last known fix first) on the main thread, hands each to
 * the location listeners, and with an auto-pan mode other than OFF centres the map on it. Status
 * events (started, or failed with an error) reach the status listeners on the main thread.
 */
public final class LocationDisplay {
    public enum AutoPanMode {
        OFF, RECENTER, NAVIGATION, COMPASS_NAVIGATION
    }

    public interface LocationChangedListener {
        void onLocationChanged(LocationChangedEvent event);
    }

    public interface DataSourceStatusChangedListener {
        void onStatusChanged(DataSourceStatusChangedEvent event);
    }

    public static final class LocationChangedEvent {
        private final LocationDisplay source;
        private final LocationDataSource.Location location;

        LocationChangedEvent(LocationDisplay source, LocationDataSource.Location location) {
            this.source = source;
            this.location = location;
        }

        public LocationDisplay getSource() {
            return source;
        }

        public LocationDataSource.Location getLocation() {
            return location;
        }
    }

    public static final class DataSourceStatusChangedEvent {
        private final LocationDisplay source;
        private final boolean started;
        private final Throwable error;

        DataSourceStatusChangedEvent(LocationDisplay source, boolean started, Throwable error) {
            this.source = source;
            this.started = started;
            this.error = error;
        }

        public LocationDisplay getSource() {
            return source;
        }

        public boolean isStarted() {
            return started;
        }

        public Throwable getError() {
            return error;
        }
    }

    /** The device's own location source; keeps the error its last start failed with. */
    private static final class AndroidSource extends LocationDataSource {
        void fail(Throwable error) {
            setError(error);
        }
    }

    private final MapView mapView;
    private final AndroidSource dataSource = new AndroidSource();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<LocationChangedListener> locationListeners = new ArrayList<>();
    private final List<DataSourceStatusChangedListener> statusListeners = new ArrayList<>();
    private final LocationListener deviceListener = this::deliver;
    private AutoPanMode autoPanMode = AutoPanMode.OFF;
    private LocationDataSource.Location location;
    private boolean started;

    LocationDisplay(MapView mapView) {
        this.mapView = mapView;
    }

    public void addLocationChangedListener(LocationChangedListener listener) {
        locationListeners.add(listener);
    }

    public void addDataSourceStatusChangedListener(DataSourceStatusChangedListener listener) {
        statusListeners.add(listener);
    }

    public void setAutoPanMode(AutoPanMode autoPanMode) {
        this.autoPanMode = autoPanMode;
    }

    public LocationDataSource getLocationDataSource() {
        return dataSource;
    }

    /** The last fix, or null before the first. */
    public LocationDataSource.Location getLocation() {
        return location;
    }

    public boolean isStarted() {
        return started;
    }

    @SuppressLint("MissingPermission")
    public ListenableFuture<Void> startAsync() {
        if (started) return CompletedFuture.of(null);
        Context context = mapView.getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>(manager.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        Throwable error = null;
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            error = new SecurityException("Location permission not granted");
        } else if (providers.isEmpty()) {
            error = new IllegalStateException("No location provider is enabled");
        }
        dataSource.fail(error);
        if (error != null) {
            postStatus(false, error);
            return CompletedFuture.failed(error);
        }
        started = true;
        postStatus(true, null);
        Location last = null;
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, 1000L, 0f, deviceListener, Looper.getMainLooper());
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime())) last = known;
        }
        if (last != null) {
            Location first = last;
            main.post(() -> deliver(first));
        }
        return CompletedFuture.of(null);
    }

    public void stop() {
        if (!started) return;
        started = false;
        ((LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(deviceListener);
        postStatus(false, null);
    }

    private void postStatus(boolean isStarted, Throwable error) {
        main.post(() -> {
            DataSourceStatusChangedEvent event = new DataSourceStatusChangedEvent(this, isStarted, error);
            for (DataSourceStatusChangedListener listener : new ArrayList<>(statusListeners)) listener.onStatusChanged(event);
        });
    }

    private void deliver(Location fix) {
        if (!started) return;
        Point position = new Point(fix.getLongitude(), fix.getLatitude(), SpatialReferences.getWgs84());
        location = new LocationDataSource.Location(position, fix.hasAccuracy() ? fix.getAccuracy() : Double.NaN);
        // Centres the map on every fix in every mode but OFF, unlike the Runtime, where RECENTER
        // waits until the location leaves the wander extent and the navigation modes also rotate
        // the map to the heading.
        if (autoPanMode != AutoPanMode.OFF) mapView.setViewpointCenterAsync(position);
        LocationChangedEvent event = new LocationChangedEvent(this, location);
        for (LocationChangedListener listener : new ArrayList<>(locationListeners)) listener.onLocationChanged(event);
    }
}
