// Stand-in for what the Google Play services app answers to the location settings client
// (SettingsClient.checkLocationSettings, reached through LocationServices.getSettingsClient). The
// real client of play-services-location talks only to that app, which no device here has (under
// Robolectric none answers); this Robolectric shadow, installed by
// src/test/resources/robolectric.properties, answers from the device's own location settings.
// It has only the member the screens call.
package stubs.playservices;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(SettingsClient.class)
public class ShadowSettingsClient {
    @RealObject
    private SettingsClient client;

    /**
     * Satisfied when GPS is on. Otherwise it fails as Play services does, with RESOLUTION_REQUIRED
     * and a resolution that opens the device's location settings.
     */
    @Implementation
    protected Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        Context context = client.getApplicationContext();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return Tasks.forResult(new LocationSettingsResponse());
        }
        PendingIntent settings = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return Tasks.forException(new ResolvableApiException(
                new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", settings)));
    }
}
