// Stand-in for what the Google Play services app answers to the fused location provider and the
// location settings client (FusedLocationProviderClient.requestLocationUpdates/removeLocationUpdates
// and SettingsClient.checkLocationSettings, reached through LocationServices.
// getFusedLocationProviderClient/getSettingsClient). The real clients of play-services-location
// talk only to that app, which no device here has (under Robolectric none answers); this one
// answers from the device's own android.location.LocationManager and its location settings. It
// uses the real library's types (LocationRequest, LocationCallback, LocationResult, Task,
// ResolvableApiException) and has only the members the screens call.
package playservices;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeviceLocationServices {
    /** Registered callbacks, kept across client instances as Play services keeps them. */
    private static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();
    private final Context context;
    private final LocationManager locationManager;

    private DeviceLocationServices(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static DeviceLocationServices getFusedLocationProviderClient(Context context) {
        return new DeviceLocationServices(context);
    }

    public static DeviceLocationServices getSettingsClient(Context context) {
        return new DeviceLocationServices(context);
    }

    /** Each fix of the provider the priority names (GPS for high accuracy) reaches the callback on the looper. */
    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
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
        listeners.put(callback, listener);
        locationManager.requestLocationUpdates(provider, request.getInterval(), 0, listener, looper);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    /**
     * Satisfied when GPS is on. Otherwise it fails as Play services does, with RESOLUTION_REQUIRED
     * and a resolution that opens the device's location settings.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        PendingIntent settings = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", settings)));
    }
}
