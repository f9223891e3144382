package com.dornelix.gfasal.normal_survey_module.old_flow.screens;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.next;
import static support.TestSupport.pick;
import static support.TestSupport.until;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.widget.Spinner;
import android.widget.TextView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module.EnterOtp;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module.PhoneLoginScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.working_area_selection.ChooseAreaScreen;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.view.MapView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubs.backend.BackendStandIn;
import support.TestSupport;

/** Steps the old-flow map, form and outbox tests share. */
final class OldFlowSteps {
    /** The department officer of the seed, assigned villages 010101 and 010102. */
    static final String OFFICER = "9876500001";
    /** Seed parcel 12//2 of Rampur (OBJECTID 2), not surveyed; the device stands at its centre. */
    static final Point FREE = new Point(75.85000, 30.89980, SpatialReferences.getWgs84());
    /** Seed parcel 12//6 (OBJECTID 6), surveyed in the old flow (Kharif, Paddy, with a photo). */
    static final Point SURVEYED = new Point(75.85040, 30.90020, SpatialReferences.getWgs84());

    private OldFlowSteps() {
    }

    /**
     * The department officer starts the app, logs in and picks Ludhiana / Ludhiana West / Rampur; the
     * common config's app mode ("old" or "village_assign") names the map that opens. Returns the
     * map once its parcels are loaded and the range circle is drawn. Settings: more common config
     * key / value pairs.
     */
    static <T extends Activity> T openMap(String appMode, Class<T> screen, String... settings) {
        T map = next(pickArea(appMode, OFFICER, settings), screen);
        MapView view = map.findViewById(R.id.districtMapView);
        until("the parcels and the range circle", () -> loaded(view) && view.getGraphicsOverlays().get(0).getGraphics().size() == 1);
        return map;
    }

    /** As openMap, but the device has no fix yet: returns the map once its parcels are loaded. */
    static <T extends Activity> T openMapBeforeAFix(String appMode, Class<T> screen) {
        ChooseAreaScreen area = pickArea(appMode, OFFICER);
        shadowOf((LocationManager) area.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        T map = next(area, screen);
        MapView view = map.findViewById(R.id.districtMapView);
        until("the parcels", () -> loaded(view));
        return map;
    }

    private static boolean loaded(MapView view) {
        return view.getMap() != null
                && ((FeatureLayer) view.getMap().getOperationalLayers().get(1)).getFeatureTable().getLoadStatus() == LoadStatus.LOADED;
    }

    /** That officer logs in and picks the area; returns the area screen once it opened the map. */
    static ChooseAreaScreen pickArea(String appMode, String officer, String... settings) {
        BackendStandIn.reset();
        BackendStandIn.setting("app_mode", appMode);
        for (int i = 0; i < settings.length; i += 2) BackendStandIn.setting(settings[i], settings[i + 1]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.fix(FREE.getY(), FREE.getX());

        ChooseAreaScreen area = login(officer);
        choose(area, R.id.spinnerDistrict, "Ludhiana");
        choose(area, R.id.spinnerTehsil, "Ludhiana West");
        choose(area, R.id.spinnerVillage, "Rampur");
        area.findViewById(R.id.select_area_button).performClick();
        return area;
    }

    /** Launcher, chooser, department login by OTP: the area screen the login opens. */
    private static ChooseAreaScreen login(String officer) {
        Activity chooser = TestSupport.startApp();
        chooser.findViewById(R.id.g_fasal_card_view).performClick();
        PhoneLoginScreen phone = next(chooser, PhoneLoginScreen.class);
        choose(phone, R.id.spinnerDepartment, "Agriculture");
        ((TextView) phone.findViewById(R.id.phone_number_box)).setText(officer);
        phone.findViewById(R.id.get_otp_button).performClick();
        EnterOtp otp = next(phone, EnterOtp.class);
        ((TextView) otp.findViewById(R.id.squareFieldOtp)).setText(BackendStandIn.otpFor(officer));
        otp.findViewById(R.id.validateBtn).performClick();
        return next(otp, ChooseAreaScreen.class);
    }

    private static void choose(Activity screen, int spinnerId, String name) {
        Spinner spinner = screen.findViewById(spinnerId);
        until(name + " in the list", () -> position(spinner, name) >= 0);
        spinner.setSelection(position(spinner, name));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static int position(Spinner spinner, String name) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (name.equals(spinner.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    /** Taps the parcel, opens the survey form with the data button and returns the form. */
    static Dialog form(Activity map, Point parcel, String selected) {
        TestSupport.tap(map, parcel);
        TestSupport.shows(map, selected);
        map.findViewById(R.id.fab_data_button).performClick();
        until("the survey form", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.submit_button_dialog) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The user denies the camera but grants location when the form's camera asks for both: no camera opens. */
    static void cameraDenied(Activity map, Dialog form) {
        ShadowApplication app = shadowOf(map.getApplication());
        app.denyPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION);
        form.findViewById(R.id.camera_image).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(map).getLastRequestedPermission();
        app.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        map.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNull(TestSupport.started(map, MediaStore.ACTION_IMAGE_CAPTURE));
        app.grantPermissions(Manifest.permission.CAMERA);
    }

    /** Kharif, Cereals, that crop, a photo from the camera and a remark. */
    static void fill(Activity map, Dialog form, String crop) {
        pick(form.findViewById(R.id.spinner_crop_session), "Kharif");
        pick(form.findViewById(R.id.spinner_crop_commodityC), "Cereals");
        pick(form.findViewById(R.id.spinner_crop_commodityN), crop);
        form.findViewById(R.id.camera_image).performClick();
        TestSupport.photo(map, Color.GREEN);
        ((TextView) form.findViewById(R.id.remarks_edit_text)).setText("good stand");
    }

    /** The parcel as the department's feature service now serves it. */
    static JSONObject parcel(int objectId) throws Exception {
        String url = "https://maps.example/server/rest/services/GFASAL/parcels_01/FeatureServer/0/query?where=1%3D1&f=json";
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        JSONArray features = new JSONObject(body).getJSONArray("features");
        for (int i = 0; i < features.length(); i++) {
            JSONObject attributes = features.getJSONObject(i).getJSONObject("attributes");
            if (attributes.getInt("OBJECTID") == objectId) return attributes;
        }
        return null;
    }
}
