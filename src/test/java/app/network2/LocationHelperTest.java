package app.network2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/** Fixes from the device's LocationManager reach the listener; permission, settings and mock fixes go to the user. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private ShadowLocationManager locations;
    private LocationHelper helper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        helper = new LocationHelper(activity, new LocationHelper.LocationListener() {
            public void onNeedLocationPermission() { heard.add("permission"); }
            public void onExplainLocationPermission() { heard.add("explain"); }
            public void onNeedLocationSettingsChange() { heard.add("settings"); }
            public void onFallBackToSystemSettings(View.OnClickListener v, DialogInterface.OnClickListener d) { heard.add("system settings"); }
            public void onMockLocationsDetected(View.OnClickListener v, DialogInterface.OnClickListener d) { heard.add("mock"); }
            public void onNewLocationAvailable(Location location) { heard.add(location.getLatitude() + "," + location.getLongitude()); }
            public void onError(LocationHelper.LocationErrorType type, String message) { heard.add("error"); }
        }, LocationHelper.LocationPriority.HIGH, 4000, false);
    }

    private static Location fix(double lat, double lng, boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setMock(mock);
        return location;
    }

    private void grant() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Test
    public void fixReachesListener() {
        grant();
        helper.startLocationTracking();
        locations.simulateLocation(fix(30.7, 76.7, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("30.7,76.7"), heard);

        helper.stopLocationUpdates();
        locations.simulateLocation(fix(31.0, 77.0, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
    }

    @Test
    public void permissionSettingsAndMockFixesNeedTheUser() {
        helper.start();
        helper.requestLocationPermission();
        helper.start(); // declined once: only the screen's own retry asks again
        assertEquals(List.of("permission"), heard);

        grant();
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        helper.start();
        helper.resumeLocationUpdates();
        assertEquals(List.of("permission", "settings", "system settings"), heard);

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        helper.start();
        locations.simulateLocation(fix(30.7, 76.7, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mock", heard.get(heard.size() - 1));
        assertEquals(4, heard.size());
    }
}
