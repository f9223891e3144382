package com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen;

import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.next;
import static support.TestSupport.until;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module.ChooseLoginTypeScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module.PhoneLoginScreen;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.view.MapView;

import org.robolectric.RuntimeEnvironment;

import app.network2.PreferenceHelper;
import stubs.backend.BackendStandIn;
import support.TestSupport;

/** Steps on the survey map that the map and survey form tests share. */
public final class MapSteps {
    /** Seed parcel 12//2 of Rampur, not surveyed; the device stands at its centre. */
    public static final Point FREE_PARCEL = new Point(75.85000, 30.89980, SpatialReferences.getWgs84());
    /** Seed parcel 12//6, surveyed by the agriculture department, about 57 m away. */
    public static final Point SURVEYED_PARCEL = new Point(75.85040, 30.90020, SpatialReferences.getWgs84());

    private MapSteps() {
    }

    /**
     * An agriculture officer who logged in and picked Ludhiana / Ludhiana West / Rampur starts the
     * app again (the servers hold their seed data): launcher, chooser, phone login (which skips to
     * the map). Returns the map once its parcels are loaded and the range circle is drawn.
     */
    public static MainMapScreen openMap() {
        BackendStandIn.reset();
        ChooseLoginTypeScreen chooser = TestSupport.startApp();
        String[] stored = {"login_status", "true", "user_login_department", "01", "dept_code", "01",
                "user_mobile", "9876500001", "dis_code_store", "01", "dis_name_store", "Ludhiana",
                "teh_code_store", "0101", "teh_code_store_name", "Ludhiana West",
                "village_code_store", "010101", "village_code_store_name", "Rampur"};
        for (int i = 0; i < stored.length; i += 2) PreferenceHelper.putString(chooser, stored[i], stored[i + 1]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(FREE_PARCEL.getY());
        here.setLongitude(FREE_PARCEL.getX());
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) chooser.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        chooser.findViewById(R.id.g_fasal_card_view).performClick();
        MainMapScreen map = next(next(chooser, PhoneLoginScreen.class), MainMapScreen.class);
        MapView view = map.findViewById(R.id.districtMapView);
        until("the parcels and the range circle", () -> view.getMap() != null
                && ((FeatureLayer) view.getMap().getOperationalLayers().get(1)).getFeatureTable().getLoadStatus() == LoadStatus.LOADED
                && view.getGraphicsOverlays().get(0).getGraphics().size() == 1);
        return map;
    }

    /** A finger taps the map at that place; waits until the tap has been taken as a single tap. */
    public static void tap(MainMapScreen map, Point where) {
        MapView view = map.findViewById(R.id.districtMapView);
        android.graphics.Point at = view.locationToScreen(where);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
    }

    /** Waits until the screen's window shows that text (a Snackbar's among them). */
    public static void shows(Activity screen, String text) {
        until("\"" + text + "\" on screen", () -> find(screen.getWindow().getDecorView(), text));
    }

    private static boolean find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
