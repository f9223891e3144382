/*
 * Runs end-to-end Robolectric tests of the agriculture module against BackendStandIn: officer
 * login by mobile number and OTP, village choice, the parcel map with its range check, survey
 * saves offline and online, and the navigation drawer. Before every test, device() resets and
 * starts the backend, grants location, camera and storage permissions, enables GPS and places the
 * fix at the centre of the free parcel. The private helpers build on one another: launch opens the
 * login screen the way the launcher does, login carries a number through OTP to the village
 * screen, openMap picks Rampur and waits for the loaded map, form selects the free parcel and
 * opens the survey dialog, and fill completes it.
 */
package com.dornelix.gfasal.agriculture_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.confirm;
import static support.TestSupport.fix;
import static support.TestSupport.next;
import static support.TestSupport.photo;
import static support.TestSupport.pick;
import static support.TestSupport.shows;
import static support.TestSupport.started;
import static support.TestSupport.tap;
import static support.TestSupport.toast;
import static support.TestSupport.until;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.network2.PreferenceHelper;
import stubs.backend.BackendStandIn;

/** The agriculture module, started from its own launcher entry. */
@RunWith(RobolectricTestRunner.class)
public class AgriCultureModuleTest {
    /**
     * A registered number with assigned villages. Per the toasts the tests expect, 9876500099 is
     * unregistered and 9876500012 is registered but has no villages.
     */
    private static final String OFFICER = "9876500011";
    /** Seed parcel 12//2 of Rampur, not surveyed; the device stands at its centre. */
    private static final Point FREE = new Point(75.85000, 30.89980, SpatialReferences.getWgs84());
    /** Seed parcel 12//6, surveyed (Kharif, Paddy), about 57 m away. */
    private static final Point SURVEYED = new Point(75.85040, 30.90020, SpatialReferences.getWgs84());
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each one starts with fresh backend state, the same permissions
     * and the same fix; reset comes before start.
     */
    @Before
    public void device() {
        BackendStandIn.reset();
        BackendStandIn.start();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // fix takes latitude first, so the Point's Y (latitude) is passed before its X
        // (longitude).
        fix(FREE.getY(), FREE.getX());
    }

    @Test
    public void loginSendsAnOtpStoresTheSessionAndAStoredSessionSkipsIt() {
        AgriCultureLoginScreen login = launch();
        EditText phone = login.findViewById(R.id.officer_phone_no_agri);
        phone.setText("9876500099");
        login.findViewById(R.id.agriculture_login_btn).performClick();
        // An unregistered number stays on the login screen with a toast; only OFFICER moves on to
        // the OTP screen.
        toast("User is not registered");
        phone.setText(OFFICER);
        login.findViewById(R.id.agriculture_login_btn).performClick();
        AgriCultureOtpScreen otp = next(login, AgriCultureOtpScreen.class);

        otp.findViewById(R.id.send_code_again_text_view_agriculture).performClick();
        toast("Otp Resend Successfully");
        EditText pin = otp.findViewById(R.id.squareFieldOtpAgriCulture);
        // A wrong code is rejected first; only then is the real one from BackendStandIn.otpFor
        // entered.
        pin.setText("000000");
        otp.findViewById(R.id.submit_otp_btn_agriculture).performClick();
        toast(" The mobile number or OTP is incorrect.");
        pin.setText(BackendStandIn.otpFor(OFFICER));
        otp.findViewById(R.id.submit_otp_btn_agriculture).performClick();
        next(otp, AgriCultureAssignedVillageScreeen.class);
        // This stored session id is the value the logout checks later expect to be cleared.
        assertEquals("6f1c2a9e-4b7d-4c1e-9a3b-2d5e8f7a1c01", PreferenceHelper.getString(app, "agri_AuthID"));

        // With the session stored, a second launch goes straight to the village screen and
        // finishes the login screen.
        AgriCultureLoginScreen again = launch();
        next(again, AgriCultureAssignedVillageScreeen.class);
        assertTrue(again.isFinishing());
    }

    @Test
    public void theOfficersVillagesArePickedForTheMapAndLogoutEndsTheSession() {
        AgriCultureAssignedVillageScreeen villages = login(OFFICER);
        // Clicking before a village is picked only shows the select-first toast.
        villages.findViewById(R.id.select_village_btn_agriculture).performClick();
        assertEquals("सबसे पहले गांव का नाम सेलेक्ट करें", ShadowToast.getTextOfLatestToast());
        pick(villages.findViewById(R.id.spinner_village_name_agriculture), "Dhandari-ढंडारी");
        villages.findViewById(R.id.select_village_btn_agriculture).performClick();
        assertNotNull(started(villages, AgriCultureMapScreen.class.getName()));
        // Holds pairs of preference key and expected value, read by the loop two at a time: with i
        // stepping by 2, area[i] is the key and area[i+1] the value, so village_code_store must
        // read 010102.
        String[] area = {"dis_code_store", "01", "dis_name_store", "Ludhiana", "teh_code_store", "0101",
                "teh_code_store_name", "Ludhiana West", "village_code_store", "010102", "village_code_store_name", "Dhandari-ढंडारी"};
        for (int i = 0; i < area.length; i += 2) assertEquals(area[i + 1], PreferenceHelper.getString(app, area[i]));

        // Logout both clears agri_AuthID and starts the splash screen.
        villages.findViewById(R.id.patwari_logout_card_agriculture).performClick();
        assertNull(PreferenceHelper.getString(app, "agri_AuthID"));
        assertEquals(NewSplashScreen.class.getName(), shadowOf(villages).getNextStartedActivity().getComponent().getClassName());

        // This officer passes OTP but owns no village, so only the no-village toast appears.
        login("9876500012");
        toast("No village is allotted to this user");
    }

    @Test
    public void mapSelectsParcelsInRangeShowsASurveyedOneAndSavesASurveyForTheOutbox() {
        AgriCultureMapScreen map = openMap();
        assertEquals("Ludhiana,Ludhiana West,Rampur-रामपुर", ((TextView) map.findViewById(R.id.bottom_text)).getText().toString());
        // The tap about 290 m away is refused, while SURVEYED at about 57 m is accepted, so the
        // allowed range lies between those two distances.
        tap(map, new Point(75.85300, 30.89980, SpatialReferences.getWgs84())); // about 290 m east: out of range
        shows(map, "Warning : Select a point in range");
        tap(map, SURVEYED);
        // The details dialog opens asynchronously, so until polls for it before crop_name_tv is
        // read.
        until("the parcel's details", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.crop_name_tv) != null);
        assertEquals("Crop Name : Paddy", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.crop_name_tv)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        Dialog form = form(map);
        // Saving before any season is chosen is refused with the Select Season message.
        form.findViewById(R.id.save_offline_data).performClick();
        shows(map, "Select Season");
        fill(map, form, "Bajra");
        confirm(form.findViewById(R.id.save_offline_data));
        toast("Data saved successfully");
        // The data button hides only after the save finishes, so the test polls for that.
        until("the data button hidden", () -> map.findViewById(R.id.fab_data_button).getVisibility() != View.VISIBLE);

        ((NavigationView) map.findViewById(R.id.navigation_view_agriculture)).getMenu().performIdentifierAction(R.id.outbox_agriculture, 0);
        // The offline save is identified in the outbox by its crop, Bajra.
        OfflineRecordScreenOld outbox = next(map, OfflineRecordScreenOld.class);
        shows(outbox, "Bajra");
    }

    @Test
    public void mapSubmitsASurveyOnlineAndItsDrawerActs() {
        AgriCultureMapScreen map = openMap();
        Dialog form = form(map);
        // With camera and storage denied, tapping the camera asks for them. A reply to request 101
        // that still marks one permission denied must not start a capture intent.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        form.findViewById(R.id.camera_image).performClick();
        String[] asked = shadowOf(map).getLastRequestedPermission().requestedPermissions;
        map.onRequestPermissionsResult(101, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNull(started(map, MediaStore.ACTION_IMAGE_CAPTURE));
        // Both permissions are granted afterwards so that fill can take its photo.
        shadowOf(app).grantPermissions(asked);
        fill(map, form, "Maize");
        confirm(form.findViewById(R.id.submit_button_dialog));
        toast("Data Update Success ");

        NavigationView drawer = map.findViewById(R.id.navigation_view_agriculture);
        assertEquals(OFFICER, ((TextView) drawer.getHeaderView(0).findViewById(R.id.usermobilenumber_new)).getText().toString());
        drawer.getMenu().performIdentifierAction(R.id.street_agriculture, 0);
        // The streets menu entry swaps the basemap, whose name then reads STREETS.
        assertEquals("STREETS", ((MapView) map.findViewById(R.id.districtMapView)).getMap().getBasemap().getName());
        drawer.getMenu().performIdentifierAction(R.id.change_location_agriculture, 0);
        assertNotNull(started(map, ChooseAreaScreen.class.getName()));
        drawer.getMenu().performIdentifierAction(R.id.logout_agriculture, 0);
        assertNull(PreferenceHelper.getString(app, "agri_AuthID"));
    }

    @Test
    public void theMapWaitsForItsServiceAndForTheFirstFix() {
        // Clearing the last known GPS location makes the map open without any fix.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        AgriCultureAssignedVillageScreeen villages = login(OFFICER);
        pick(villages.findViewById(R.id.spinner_village_name_agriculture), "Rampur-रामपुर");
        villages.findViewById(R.id.select_village_btn_agriculture).performClick();
        // The controller is only created, not started, so the drawer and the live-location button
        // are used before the map has started or resumed.
        ActivityController<AgriCultureMapScreen> opening = Robolectric.buildActivity(AgriCultureMapScreen.class,
                started(villages, AgriCultureMapScreen.class.getName())).create();
        AgriCultureMapScreen map = opening.get();
        ((NavigationView) map.findViewById(R.id.navigation_view_agriculture)).getMenu().performIdentifierAction(R.id.street_agriculture, 0);
        map.findViewById(R.id.live_location_fab_button).performClick();
        opening.start().postCreate(null).resume().visible();
        MapView view = map.findViewById(R.id.districtMapView);
        until("the parcels", () -> view.getMap() != null
                && ((FeatureLayer) view.getMap().getOperationalLayers().get(1)).getFeatureTable().getLoadStatus() == LoadStatus.LOADED);
        tap(map, FREE);
        // Before any fix arrives, even the parcel under the device counts as out of range; once
        // fix supplies a location, the same tap selects 12//2.
        shows(map, "Warning : Select a point in range");
        fix(FREE.getY(), FREE.getX());
        tap(map, FREE);
        shows(map, "12//2 Selected");
    }

    /**
     * Builds an ACTION_MAIN intent with the launcher category and runs the activity through setup,
     * so the screen starts as it would from its launcher entry.
     */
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
        // The village screen shows a dialog while it loads; returning only after that dialog is
        // gone means callers find the spinner filled.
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
        // Operational layer 1 must be the loaded parcel layer, and graphics overlay 0 must hold
        // exactly one graphic, the range circle, before taps can be tested.
        until("the parcels and the range circle", () -> view.getMap() != null
                && ((FeatureLayer) view.getMap().getOperationalLayers().get(1)).getFeatureTable().getLoadStatus() == LoadStatus.LOADED
                && view.getGraphicsOverlays().get(0).getGraphics().size() == 1);
        // Confirms the map reported its offline data load before any test taps it.
        toast("Offline Data Loading Successfully");
        return map;
    }

    /** Selects the free parcel and opens the survey form with the data button. */
    private static Dialog form(AgriCultureMapScreen map) {
        // Selecting the free parcel first is what enables the data button to open the form.
        tap(map, FREE);
        shows(map, "12//2 Selected");
        map.findViewById(R.id.fab_data_button).performClick();
        // The form is recognised by its submit button, because other dialogs may have opened
        // before it.
        until("the survey form", () -> ShadowDialog.getLatestDialog().findViewById(R.id.submit_button_dialog) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Kharif, Cereals, that crop and a photo from the camera. */
    private static void fill(AgriCultureMapScreen map, Dialog form, String crop) {
        pick(form.findViewById(R.id.spinner_crop_session), "Kharif");
        pick(form.findViewById(R.id.spinner_crop_commodityC), "Cereals");
        pick(form.findViewById(R.id.spinner_crop_commodityN), crop);
        form.findViewById(R.id.camera_image).performClick();
        photo(map, Color.GREEN);
    }
}
