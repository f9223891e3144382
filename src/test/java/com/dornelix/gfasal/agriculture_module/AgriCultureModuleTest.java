package com.dornelix.gfasal.agriculture_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.next;
import static support.TestSupport.until;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.agriculture_module.common_screen.AgriCultureLoginScreen;
import com.dornelix.gfasal.agriculture_module.common_screen.AgriCultureMapScreen;
import com.dornelix.gfasal.agriculture_module.common_screen.AgriCultureOtpScreen;
import com.dornelix.gfasal.agriculture_module.direct_seeded_rice.AgriCultureAssignedVillageScreeen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.splash.NewSplashScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.working_area_selection.ChooseAreaScreen;
import com.dornelix.gfasal.normal_survey_module.old_flow.screens.OfflineRecordScreenOld;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.layers.FeatureLayer;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import app.network2.PreferenceHelper;
import listdialog.DialogIds;
import stubs.backend.BackendStandIn;

/** Issue 10: the agriculture module, started from its own launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class AgriCultureModuleTest {
    private static final String OFFICER = "9876500011";
    /** Seed parcel 12//2 of Rampur, not surveyed; the device stands at its centre. */
    private static final Point FREE = new Point(75.85000, 30.89980, SpatialReferences.getWgs84());
    /** Seed parcel 12//6, surveyed (Kharif, Paddy), about 57 m away. */
    private static final Point SURVEYED = new Point(75.85040, 30.90020, SpatialReferences.getWgs84());
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        BackendStandIn.reset();
        BackendStandIn.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(FREE.getY());
        here.setLongitude(FREE.getX());
        here.setAccuracy(5);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
    }

    @Test
    public void loginSendsAnOtpStoresTheSessionAndAStoredSessionSkipsIt() {
        AgriCultureLoginScreen login = launch();
        EditText phone = login.findViewById(R.id.officer_phone_no_agri);
        phone.setText("9876500099");
        login.findViewById(R.id.agriculture_login_btn).performClick();
        toast("User is not registered");
        phone.setText(OFFICER);
        login.findViewById(R.id.agriculture_login_btn).performClick();
        AgriCultureOtpScreen otp = next(login, AgriCultureOtpScreen.class);

        otp.findViewById(R.id.send_code_again_text_view_agriculture).performClick();
        toast("Otp Resend Successfully");
        EditText pin = otp.findViewById(R.id.squareFieldOtpAgriCulture);
        pin.setText("000000");
        otp.findViewById(R.id.submit_otp_btn_agriculture).performClick();
        toast(" The mobile number or OTP is incorrect.");
        pin.setText(BackendStandIn.otpFor(OFFICER));
        otp.findViewById(R.id.submit_otp_btn_agriculture).performClick();
        next(otp, AgriCultureAssignedVillageScreeen.class);
        assertEquals("6f1c2a9e-4b7d-4c1e-9a3b-2d5e8f7a1c01", PreferenceHelper.getString(app, "agri_AuthID"));

        AgriCultureLoginScreen again = launch();
        next(again, AgriCultureAssignedVillageScreeen.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void theOfficersVillagesArePickedForTheMapAndLogoutEndsTheSession() {
        AgriCultureAssignedVillageScreeen villages = login(OFFICER);
        villages.findViewById(R.id.select_village_btn_agriculture).performClick();
        assertEquals("सबसे पहले गांव का नाम सेलेक्ट करें", ShadowToast.getTextOfLatestToast());
        pick(villages.findViewById(R.id.spinner_village_name_agriculture), "Dhandari-ढंडारी");
        villages.findViewById(R.id.select_village_btn_agriculture).performClick();
        assertTrue(started(villages, AgriCultureMapScreen.class));
        String[] area = {"dis_code_store", "01", "dis_name_store", "Ludhiana", "teh_code_store", "0101",
                "teh_code_store_name", "Ludhiana West", "village_code_store", "010102", "village_code_store_name", "Dhandari-ढंडारी"};
        for (int i = 0; i < area.length; i += 2) assertEquals(area[i + 1], PreferenceHelper.getString(app, area[i]));

        villages.findViewById(R.id.patwari_logout_card_agriculture).performClick();
        assertNull(PreferenceHelper.getString(app, "agri_AuthID"));
        assertEquals(NewSplashScreen.class.getName(), shadowOf(villages).getNextStartedActivity().getComponent().getClassName());

        login("9876500012");
        toast("No village is allotted to this user");
    }

    @Test
    public void mapSelectsParcelsInRangeShowsASurveyedOneAndSavesASurveyForTheOutbox() {
        AgriCultureMapScreen map = openMap();
        assertEquals("Ludhiana,Ludhiana West,Rampur-रामपुर", ((TextView) map.findViewById(R.id.bottom_text)).getText().toString());
        tap(map, new Point(75.85300, 30.89980, SpatialReferences.getWgs84())); // about 290 m east: out of range
        shows(map, "Warning : Select a point in range");
        tap(map, SURVEYED);
        until("the parcel's details", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.crop_name_tv) != null);
        assertEquals("Crop Name : Paddy", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.crop_name_tv)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        Dialog form = form(map);
        form.findViewById(R.id.save_offline_data).performClick();
        shows(map, "Select Season");
        fill(map, form, "Bajra");
        confirm(form, R.id.save_offline_data);
        toast("Data saved successfully");
        until("the data button hidden", () -> map.findViewById(R.id.fab_data_button).getVisibility() != View.VISIBLE);

        ((NavigationView) map.findViewById(R.id.navigation_view_agriculture)).getMenu().performIdentifierAction(R.id.outbox_agriculture, 0);
        OfflineRecordScreenOld outbox = next(map, OfflineRecordScreenOld.class);
        shows(outbox, "Bajra");
    }

    @Test
    public void mapSubmitsASurveyOnlineAndItsDrawerActs() {
        AgriCultureMapScreen map = openMap();
        Dialog form = form(map);
        fill(map, form, "Maize");
        confirm(form, R.id.submit_button_dialog);
        toast("Data Update Success ");

        NavigationView drawer = map.findViewById(R.id.navigation_view_agriculture);
        assertEquals(OFFICER, ((TextView) drawer.getHeaderView(0).findViewById(R.id.usermobilenumber_new)).getText().toString());
        drawer.getMenu().performIdentifierAction(R.id.street_agriculture, 0);
        assertEquals("STREETS", ((MapView) map.findViewById(R.id.districtMapView)).getMap().getBasemap().getName());
        drawer.getMenu().performIdentifierAction(R.id.change_location_agriculture, 0);
        assertTrue(started(map, ChooseAreaScreen.class));
        drawer.getMenu().performIdentifierAction(R.id.logout_agriculture, 0);
        assertNull(PreferenceHelper.getString(app, "agri_AuthID"));
    }

    private AgriCultureLoginScreen launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, AgriCultureLoginScreen.class);
        return Robolectric.buildActivity(AgriCultureLoginScreen.class, launcher).setup().get();
    }

    /** Number, OTP, then the assigned-village screen once it has its answer. */
    private AgriCultureAssignedVillageScreeen login(String mobile) {
        AgriCultureLoginScreen login = launch();
        ((EditText) login.findViewById(R.id.officer_phone_no_agri)).setText(mobile);
        login.findViewById(R.id.agriculture_login_btn).performClick();
        AgriCultureOtpScreen otp = next(login, AgriCultureOtpScreen.class);
        ((EditText) otp.findViewById(R.id.squareFieldOtpAgriCulture)).setText(BackendStandIn.otpFor(mobile));
        otp.findViewById(R.id.submit_otp_btn_agriculture).performClick();
        AgriCultureAssignedVillageScreeen villages = next(otp, AgriCultureAssignedVillageScreeen.class);
        until("the villages", () -> !ShadowDialog.getLatestDialog().isShowing());
        return villages;
    }

    /** The officer opens the map of Rampur; returns it once its parcels and range circle are there. */
    private AgriCultureMapScreen openMap() {
        AgriCultureAssignedVillageScreeen villages = login(OFFICER);
        pick(villages.findViewById(R.id.spinner_village_name_agriculture), "Rampur-रामपुर");
        villages.findViewById(R.id.select_village_btn_agriculture).performClick();
        AgriCultureMapScreen map = next(villages, AgriCultureMapScreen.class);
        MapView view = map.findViewById(R.id.districtMapView);
        until("the parcels and the range circle", () -> view.getMap() != null
                && ((FeatureLayer) view.getMap().getOperationalLayers().get(1)).getFeatureTable().getLoadStatus() == LoadStatus.LOADED
                && view.getGraphicsOverlays().get(0).getGraphics().size() == 1);
        toast("Offline Data Loading Successfully");
        return map;
    }

    /** Selects the free parcel and opens the survey form with the data button. */
    private static Dialog form(AgriCultureMapScreen map) {
        tap(map, FREE);
        shows(map, "12//2 Selected");
        map.findViewById(R.id.fab_data_button).performClick();
        until("the survey form", () -> ShadowDialog.getLatestDialog().findViewById(R.id.submit_button_dialog) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Kharif, Cereals, that crop and a photo from the camera. */
    private static void fill(Activity map, Dialog form, String crop) {
        pick(form.findViewById(R.id.spinner_crop_session), "Kharif");
        pick(form.findViewById(R.id.spinner_crop_commodityC), "Cereals");
        pick(form.findViewById(R.id.spinner_crop_commodityN), crop);
        form.findViewById(R.id.camera_image).performClick();
        Intent capture = shadowOf(map).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(map.getContentResolver()).registerInputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(map).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    /** Picks that entry in the field's searchable list and waits for what it loads. */
    private static void pick(View field, String item) {
        field.performClick();
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(DialogIds.list);
        int row = -1;
        for (int i = 0; i < list.getCount(); i++) if (item.equals(list.getItemAtPosition(i))) row = i;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        until("the next list", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
    }

    private static void confirm(Dialog form, int button) {
        form.findViewById(button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A finger taps the map there; waits until it has been taken as a single tap. */
    private static void tap(Activity map, Point where) {
        MapView view = map.findViewById(R.id.districtMapView);
        android.graphics.Point at = view.locationToScreen(where);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 100));
    }

    private static boolean started(Activity from, Class<?> screen) {
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return true;
        }
        return false;
    }

    private static void toast(String text) {
        until("the toast \"" + text + "\"", () -> ShadowToast.showedToast(text));
    }

    /** Waits until the screen's window shows that text (a Snackbar's among them). */
    private static void shows(Activity screen, String text) {
        until("\"" + text + "\" on screen", () -> find(screen.getWindow().getDecorView(), text));
    }

    private static boolean find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (find(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
