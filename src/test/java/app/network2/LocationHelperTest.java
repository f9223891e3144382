/*
 * Drives a LocationHelper under Robolectric through three stages: no permission, then permission
 * granted with GPS off, then GPS on with a mock fix. A single listener records each callback as a
 * word in heard, and after each stage the whole sequence is checked, so no stage may add an extra
 * callback.
 */
package app.network2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/** A missing permission, switched-off location settings and mock fixes go to the user (no screen test meets them). */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Test
    public void permissionSettingsAndMockFixesNeedTheUser() {
        List<String> heard = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowLocationManager locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        // Each callback appends a fixed word, and a real fix appends "lat,lon", so the list shows
        // both the order and the kind of every report.
        LocationHelper helper = new LocationHelper(activity, new LocationHelper.LocationListener() {
            public void onNeedLocationPermission() { heard.add("permission"); }
            public void onExplainLocationPermission() { heard.add("explain"); }
            public void onNeedLocationSettingsChange() { heard.add("settings"); }
            public void onFallBackToSystemSettings(View.OnClickListener v, DialogInterface.OnClickListener d) { heard.add("system settings"); }
            public void onMockLocationsDetected(View.OnClickListener v, DialogInterface.OnClickListener d) { heard.add("mock"); }
            public void onNewLocationAvailable(Location location) { heard.add(location.getLatitude() + "," + location.getLongitude()); }
            public void onError(LocationHelper.LocationErrorType type, String message) { heard.add("error"); }
        }, LocationHelper.LocationPriority.HIGH, 4000, false);

        // Without permissions the first start reports "permission" once; after
        // requestLocationPermission, the repeated start must add nothing.
        helper.start();
        helper.requestLocationPermission();
        helper.start(); // declined once: only the screen's own retry asks again
        assertEquals(List.of("permission"), heard);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // With GPS off, the first start reports "settings" and the second falls back to "system
        // settings", so repeated starts escalate rather than repeat the same report.
        helper.start();
        helper.start();
        assertEquals(List.of("permission", "settings", "system settings"), heard);

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        helper.start();
        Location mock = new Location(LocationManager.GPS_PROVIDER);
        mock.setLatitude(30.7);
        mock.setLongitude(76.7);
        mock.setMock(true);
        // The simulated fix is delivered on the main looper, so the looper is idled before the
        // check. The mock flag makes the helper report "mock" instead of the coordinates
        // 30.7,76.7.
        locations.simulateLocation(mock);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("permission", "settings", "system settings", "mock"), heard);
    }
}
