package app.network2;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the device's location fixes (android.location.LocationManager) to a listener, and tells it
 * when the location permission, the location settings or a mock location need the user.
 */
public class LocationHelper {

    public enum LocationPriority {
        /** Needs GPS switched on; the network provider is used beside it when on. */
        HIGH,
        /** Any switched-on provider will do. */
        MEDIUM
    }

    public enum LocationErrorType {
        /** The system settings screen could not be opened. */
        SETTINGS,
        /** A provider refused the location request. */
        RETRIEVAL
    }

    public interface LocationListener {
        /** The permission is missing: the screen asks for it (requestPermissionOrExplain). */
        void onNeedLocationPermission();

        /** The user declined before: the screen explains why, then calls requestLocationPermission. */
        void onExplainLocationPermission();

        /** The providers this helper needs are switched off. */
        void onNeedLocationSettingsChange();

        /** They are still off after the user was told: both listeners open the system location settings. */
        void onFallBackToSystemSettings(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        /** A fix came from a mock provider: both listeners open the developer settings. */
        void onMockLocationsDetected(View.OnClickListener fromView, DialogInterface.OnClickListener fromDialog);

        void onNewLocationAvailable(Location location);

        void onError(LocationErrorType type, String message);
    }

    private static final String TAG = "LocationHelper";
    private static final int REQUEST_LOCATION_PERMISSION = 7101;
    private static final int REQUEST_CHECK_SETTINGS = 7102;

    private final Activity activity;
    private final LocationListener listener;
    private final LocationPriority priority;
    private final long updateInterval;
    private final boolean allowMockLocations;
    private final LocationManager locationManager;

    private boolean verbose;
    private boolean starting;
    private boolean permissionRequested;
    private boolean settingsChangeTold;

    private final android.location.LocationListener updates = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            log("fix from " + location.getProvider());
            if (!allowMockLocations && location.isFromMockProvider()) {
                listener.onMockLocationsDetected(v -> openSettings(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS),
                        (dialog, which) -> {
                            dialog.dismiss();
                            openSettings(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
                        });
                return;
            }
            listener.onNewLocationAvailable(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationHelper(Activity activity, LocationListener listener, LocationPriority priority,
                          long updateInterval, boolean allowMockLocations) {
        this.activity = activity;
        this.listener = listener;
        this.priority = priority;
        this.updateInterval = updateInterval;
        this.allowMockLocations = allowMockLocations;
        this.locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Checks permission and settings, telling the listener what needs the user, then asks the
     * providers for fixes. Calling it again (from a callback too) does no harm.
     */
    public void start() {
        if (starting) return;
        starting = true;
        try {
            if (!hasPermission()) {
                log("no location permission");
                // Once asked and declined, the screen's own retry asks again, not every start.
                if (!permissionRequested) listener.onNeedLocationPermission();
                return;
            }
            List<String> providers = enabledProviders();
            if (providers.isEmpty()) {
                log("location providers off");
                if (!settingsChangeTold) {
                    settingsChangeTold = true;
                    listener.onNeedLocationSettingsChange();
                } else {
                    listener.onFallBackToSystemSettings(v -> openSettings(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                            (dialog, which) -> {
                                dialog.dismiss();
                                openSettings(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            });
                }
                return;
            }
            locationManager.removeUpdates(updates);
            for (String provider : providers) {
                log("requesting fixes from " + provider);
                locationManager.requestLocationUpdates(provider, updateInterval, 0, updates, Looper.getMainLooper());
            }
        } catch (RuntimeException e) {
            listener.onError(LocationErrorType.RETRIEVAL, e.getMessage());
        } finally {
            starting = false;
        }
    }

    public void stop() {
        locationManager.removeUpdates(updates);
    }

    /** Back from the settings this helper opened: tries again. */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQUEST_CHECK_SETTINGS) start();
    }

    public void requestLocationPermission() {
        permissionRequested = true;
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                REQUEST_LOCATION_PERMISSION);
    }

    /** Asks for the permission, or has the listener explain it first when the user declined before. */
    public void requestPermissionOrExplain() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            listener.onExplainLocationPermission();
        } else {
            requestLocationPermission();
        }
    }

    /** Logs each step when true. */
    public void setVerbose(boolean verbose) {
        this.verbose = verbose;
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** The switched-on providers to ask, none when the priority's settings are not met. */
    private List<String> enabledProviders() {
        List<String> providers = new ArrayList<>();
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (priority == LocationPriority.HIGH && !gps) return providers;
        if (gps) providers.add(LocationManager.GPS_PROVIDER);
        if (network) providers.add(LocationManager.NETWORK_PROVIDER);
        return providers;
    }

    private void openSettings(String action) {
        try {
            activity.startActivityForResult(new Intent(action), REQUEST_CHECK_SETTINGS);
        } catch (ActivityNotFoundException e) {
            listener.onError(LocationErrorType.SETTINGS, e.getMessage());
        }
    }

    private void log(String message) {
        if (verbose) Log.d(TAG, message);
    }
}
