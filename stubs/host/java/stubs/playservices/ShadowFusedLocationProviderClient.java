// Stand-in for what the Google Play services app answers to the fused location provider
// (FusedLocationProviderClient.requestLocationUpdates/removeLocationUpdates, reached through
// LocationServices.getFusedLocationProviderClient). The real client of play-services-location
// talks only to that app, which no device here has (under Robolectric none answers); this
// Robolectric shadow, installed by src/test/resources/robolectric.properties, answers from the
// device's own android.location.LocationManager. It has only the members the screens call.
package stubs.playservices;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(FusedLocationProviderClient.class)
public class ShadowFusedLocationProviderClient {
    /** Registered callbacks, kept across client instances as Play services keeps them. */
    private static final Map<LocationCallback, LocationListener> listeners = new HashMap<>();
    @RealObject
    private FusedLocationProviderClient client;

    private LocationManager locationManager() {
        return (LocationManager) client.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Each fix of the provider the priority names (GPS for high accuracy) reaches the callback on the looper. */
    @SuppressLint("MissingPermission")
    @Implementation
    protected Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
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
        locationManager().requestLocationUpdates(provider, request.getInterval(), 0, listener, looper);
        return Tasks.forResult(null);
    }

    @Implementation
    protected Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager().removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
