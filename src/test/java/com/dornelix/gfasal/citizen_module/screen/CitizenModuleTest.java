package com.dornelix.gfasal.citizen_module.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.loadable.LoadStatus;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.google.android.gms.auth.api.credentials.Credential;
import com.robinhood.ticker.TickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.network2.PreferenceHelper;
import stubs.backend.BackendStandIn;
import support.TestSupport;

/** The farmer module's jobs through its real screens, from the launcher, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CitizenModuleTest {
    /** The seeded farmer with one self-assessment (Wheat, parcel 1 of district 01). */
    private static final String FARMER = "9812345670";
    /**
     * The single application context is used for every PreferenceHelper read and write and for the
     * shadow permission grants.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshBackend() {
        BackendStandIn.reset();
    }

    @Test
    public void farmerLogsInWithOtpSkipsLoginWhileStoredAndLogsOut() {
        // The test logs in through OTP, then a second visit from the chooser skips login on the
        // stored session, and logout clears that session.
        Activity chooser = TestSupport.startApp();
        chooser.findViewById(R.id.farmer_crop_registration).performClick();
        CitizenPhoneNumberScreen phone = next(chooser, CitizenPhoneNumberScreen.class);
        // The hint picker opens after a second; the picked number comes back as "+91..."
        until("phone hint picker", () -> shadowOf(phone).getLastIntentSenderRequest() != null);
        Intent picked = new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+919876543210").build());
        // The picker never runs under Robolectric, so its result is delivered by hand under the
        // request code the screen itself used. The number "+919876543210" comes back as
        // "9876543210", without the country code.
        phone.onActivityResult(shadowOf(phone).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, picked);
        EditText number = phone.findViewById(R.id.phone_number_edit_tex);
        assertEquals("9876543210", number.getText().toString());
        Spinner districts = phone.findViewById(R.id.spinnerDistrict);
        // At least two entries are needed because index 1 is selected below. While the spinner
        // stays at index 0, the district check fails with its toast.
        until("districts", () -> districts.getAdapter() != null && districts.getAdapter().getCount() > 1);

        // The button checks the number first, then the name, then the district. Each click below
        // corrects one field, so the next message in that order appears; for example, 5 digits are
        // rejected before the name is even looked at.
        number.setText("98765");
        phone.findViewById(R.id.get_otp_button).performClick();
        shows(phone, "वैध मोबाइल नंबर भरें");
        number.setText("9876543210");
        phone.findViewById(R.id.get_otp_button).performClick();
        assertEquals("किसान का नाम भरें", ShadowToast.getTextOfLatestToast());
        ((EditText) phone.findViewById(R.id.farmer_name_edit_text)).setText("Ram Singh");
        phone.findViewById(R.id.get_otp_button).performClick();
        assertEquals("अपने जिले का चयन करें", ShadowToast.getTextOfLatestToast());
        districts.setSelection(1);
        // The selection listener runs on the looper, so the code "01" is polled for rather than
        // read straight after setSelection.
        until("district picked", () -> "01".equals(phone.districtCode));
        phone.findViewById(R.id.get_otp_button).performClick();

        CitizenOtpScreen otp = next(phone, CitizenOtpScreen.class);
        EditText pin = otp.findViewById(R.id.squareFieldOtpCitizen);
        pin.setText("000000"); // the stand-in's OTPs run from 100000
        otp.findViewById(R.id.validateBtnCitizen).performClick();
        shows(otp, "Invalid OTP");
        // The first OTP is kept so that the resend check can require a code different from it.
        String first = BackendStandIn.otpFor("9876543210");
        otp.findViewById(R.id.resend_new_code_citizen).performClick();
        // Both conditions are awaited so that the pin typed next is the resent code, not the first
        // one.
        until("new OTP sent", () -> "OTP sent!".equals(ShadowToast.getTextOfLatestToast())
                && !first.equals(BackendStandIn.otpFor("9876543210")));
        pin.setText(BackendStandIn.otpFor("9876543210"));
        otp.findViewById(R.id.validateBtnCitizen).performClick();

        FarmerDashboard dashboard = next(otp, FarmerDashboard.class);
        // The name typed at login and the name of district 01 appear on the dashboard.
        assertEquals("किसान का नाम - Ram Singh", text(dashboard, R.id.farmer_name));
        assertEquals("जिले का नाम - Ludhiana", text(dashboard, R.id.farmer_district_name));

        // This is the second pass through the chooser. With the session stored, the phone screen
        // forwards straight to the dashboard.
        chooser.findViewById(R.id.farmer_crop_registration).performClick();
        CitizenPhoneNumberScreen skipped = next(chooser, CitizenPhoneNumberScreen.class);
        FarmerDashboard again = next(skipped, FarmerDashboard.class);
        // Idling for 2 seconds goes past the picker's one-second delay, which proves the delayed
        // picker does not fire once the screen has forwarded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull("no hint picker over the dashboard", shadowOf(skipped).getLastIntentSenderRequest());
        again.findViewById(R.id.logout_button).performClick();
        // After logout the farmer_login key is gone, so reading it returns null.
        assertNull(PreferenceHelper.getString(app, "farmer_login"));
        assertTrue(shadowOf(again).getNextStartedActivity().getComponent().getClassName().endsWith(".NewSplashScreen"));
    }

    @Test
    public void farmerRegistersCropDamageAtAFreePointAndSeesARegisteredOne() {
        // This sets the range around the farmer's fix to 20 m.
        BackendStandIn.setting("buffer_size", "20");
        // Location is granted before the map opens so that its location display can start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FarmerDashboard dashboard = dashboardOf(FARMER);
        dashboard.findViewById(R.id.new_register).performClick();
        // The map is built through an ActivityController from the intent the dashboard sent,
        // instead of through next. That gives the test the handle it needs to pause, stop, restart
        // and resume the map below.
        ActivityController<MapPointSelectionScreen> mapScreen = Robolectric.buildActivity(MapPointSelectionScreen.class,
                started(dashboard, MapPointSelectionScreen.class.getName())).setup(); // its pauses and returns are driven below
        MapPointSelectionScreen map = mapScreen.get();
        MapView mapView = map.findViewById(R.id.first_location_map_view);
        View confirm = map.findViewById(R.id.confirmFloatingIcon);
        // Taps are only meaningful once the map and the farmer feature table have loaded.
        until("map", () -> mapView.getMap() != null && map.farmerFeatureLayer.getFeatureTable().getLoadStatus() == LoadStatus.LOADED);
        tap(map, new Point(0, 0, SpatialReferences.getWgs84())); // before the first fix: no range circle yet
        assertEquals(map.getString(R.string.add_new_point_in_buffer_range), ShadowToast.getTextOfLatestToast());
        // The farmer is placed on parcel 2; from here on the range circle is the 20 m buffer
        // around this fix.
        fix(30.8998, 75.8500); // parcel 2 of district 01
        until("range circle", () -> map.bufferPolygon != null);

        // This point lies 0.0003° of longitude west of the fix, about 29 m at this latitude, so it
        // is outside the range. The seeded Wheat point's popup still opens, which shows that
        // existing points can be inspected beyond the buffer.
        tap(map, new Point(75.8497, 30.8998, SpatialReferences.getWgs84()));
        until("registered point's popup", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.crop_name_tv) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("फसल का नाम : Wheat", ((TextView) popup.findViewById(R.id.crop_name_tv)).getText().toString());
        assertEquals("खसरा मुरबा संख्या : 12//1", ((TextView) popup.findViewById(R.id.khasra_murba_number_tv)).getText().toString());
        // Dismissing the popup means later getLatestDialog calls see the form's dialogs, not this
        // one.
        popup.dismiss();

        tap(map, new Point(75.8500, 30.9001, SpatialReferences.getWgs84())); // about 33 m north: outside 20 m
        until("out of range", () -> map.getString(R.string.add_new_point_in_buffer_range).equals(ShadowToast.getTextOfLatestToast()));
        // An out-of-range tap leaves the confirm button hidden.
        assertFalse(confirm.isShown());
        tap(map, new Point(75.8500, 30.8998, SpatialReferences.getWgs84())); // where the farmer stands
        // A tap at the fix is inside the range, and once the land record for parcel 2 is found the
        // confirm button appears.
        until("land record found", confirm::isShown);
        confirm.performClick();

        FarmerSurveyFormScreen form = next(map, FarmerSurveyFormScreen.class);
        // Robolectric does not pause or stop the map when another activity starts, so the test
        // does it. This checks that location updates stop while the form covers the map.
        mapScreen.pause().stop(); // the form covers the map
        assertFalse("no fixes taken while away", mapView.getLocationDisplay().isStarted());
        // The form receives the tapped parcel 12//2, not the registered 12//1.
        assertEquals("मुरबा खसरा नंबर -12//2", text(form, R.id.kharsa_muraba_name));
        form.findViewById(R.id.submit_damage_crop).performClick();
        // Submitting before the crops load stops at the crop check first.
        assertEquals("फसल का चयन करें", ShadowToast.getTextOfLatestToast());
        until("crops and slabs", () -> form.findViewById(R.id.spinner_crop_name).isEnabled()
                && form.findViewById(R.id.spinner_crop_percentage).isEnabled());
        pick(form.findViewById(R.id.spinner_crop_name), "Wheat");
        form.findViewById(R.id.radia_id2).performClick();
        // Switching to Kharif reloads the crops behind a dialog, and the wait lasts until that
        // dialog is hidden.
        until("Kharif crops", () -> !ShadowDialog.getLatestDialog().isShowing());
        form.findViewById(R.id.submit_damage_crop).performClick();
        // The Wheat choice made under Rabi is dropped after the season switch, so the crop check
        // fails again.
        assertEquals("a Rabi crop is not kept for Kharif", "फसल का चयन करें", ShadowToast.getTextOfLatestToast());
        pick(form.findViewById(R.id.spinner_crop_name), "Paddy");
        pick(form.findViewById(R.id.spinner_crop_percentage), "26-32%");
        ((EditText) form.findViewById(R.id.kanal_area_edit_text_farmer)).setText("3");
        ((EditText) form.findViewById(R.id.marla_area_edit_text_farmer)).setText("7");
        form.findViewById(R.id.camera_image_farmer).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        // Camera and storage are asked for together, in this order.
        assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE), List.of(asked.requestedPermissions));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With camera denied and storage granted, the capture intent must not start.
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNull("no camera without its permission", started(form, MediaStore.ACTION_IMAGE_CAPTURE));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        form.findViewById(R.id.camera_image_farmer).performClick();
        // With the camera granted, the second click takes a green test photo, and the submission
        // is then confirmed.
        photo(form, Color.GREEN);
        confirm(form.findViewById(R.id.submit_damage_crop));
        until("submitted", form::isFinishing);
        assertEquals("Data Insert Successfully", ShadowToast.getTextOfLatestToast());
        // Restarting and resuming the map starts the location display again.
        mapScreen.restart().resume(); // back on the map: the range follows the farmer again
        assertTrue(mapView.getLocationDisplay().isStarted());

        dashboard.findViewById(R.id.check_all_record).performClick();
        CitizenRegisteredCropListScreen records = next(dashboard, CitizenRegisteredCropListScreen.class);
        // The new record lists its crop with the season in brackets, the area in kanal and marla,
        // and the damage slab.
        shows(records, "फसल : Paddy (Kharif)");
        shows(records, "कनाल : 3 मरला : 7");
        shows(records, "क्षति प्रतिशत : 26-32%");
    }

    @Test
    public void mapOfADistrictWithoutLayersTakesTapsAndTheLiveLocationButton() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        FarmerDashboard dashboard = dashboardOf(FARMER);
        // District 99 is written after the dashboard opens, so the map reads it when it starts and
        // finds no layers for it.
        PreferenceHelper.put(app, "farmer_district", "99");
        dashboard.findViewById(R.id.new_register).performClick();
        MapPointSelectionScreen map = next(dashboard, MapPointSelectionScreen.class);
        toast("No layer found for district 99");
        // The live-location button still works with no layers loaded, with GPS reported as on.
        map.findViewById(R.id.live_location_floating_button).performClick(); // GPS is on
        MapView mapView = map.findViewById(R.id.first_location_map_view);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same spot 40 ms apart make a single tap, which the map handles
        // only after the looper idles.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // With no layer there is no land record to find, so confirm stays hidden.
        assertFalse(map.findViewById(R.id.confirmFloatingIcon).isShown());
    }

    @Test
    public void myRecordsListsTheFarmersSubmissionsOrSaysNone() {
        FarmerDashboard dashboard = dashboardOf(FARMER);
        dashboard.findViewById(R.id.check_all_record).performClick();
        CitizenRegisteredCropListScreen records = next(dashboard, CitizenRegisteredCropListScreen.class);
        shows(records, "फसल : Wheat (Rabi)");
        // The counter shows the one seeded record, and the missing toast shows the count was drawn
        // without an error.
        assertEquals("1", ((TickerView) records.findViewById(R.id.total_user)).getText());
        assertNull("no error toast: the count was drawn", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, records.findViewById(R.id.no_data_found_layout).getVisibility());

        // Switching to a number with no submissions makes the next list show the no-data view,
        // which appears only after the load completes.
        PreferenceHelper.put(app, "farmer_number", "9000000001");
        dashboard.findViewById(R.id.check_all_record).performClick();
        CitizenRegisteredCropListScreen none = next(dashboard, CitizenRegisteredCropListScreen.class);
        until("no-data view", () -> none.findViewById(R.id.no_data_found_layout).isShown());
        assertEquals("0", ((TickerView) none.findViewById(R.id.total_user)).getText());
    }

    @Test
    public void guideShowsTheFourSteps() {
        FarmerDashboard dashboard = dashboardOf(FARMER);
        dashboard.findViewById(R.id.how_to_register).performClick();
        FarmerManualGuideScreen guide = next(dashboard, FarmerManualGuideScreen.class);
        // The guide lists four steps, the first headed "पहला चरण".
        assertEquals(4, ((RecyclerView) guide.findViewById(R.id.manual_recyclerview)).getAdapter().getItemCount());
        shows(guide, "पहला चरण");
    }

    /** A stored farmer session: the chooser's farmer card goes straight to the dashboard. */
    private FarmerDashboard dashboardOf(String mobile) {
        // The session values are written after launch but before the farmer card is clicked,
        // because the phone screen reads them to decide whether to forward.
        Activity chooser = TestSupport.startApp();
        PreferenceHelper.put(app, "farmer_login", "true");
        PreferenceHelper.put(app, "farmer_number", mobile);
        PreferenceHelper.put(app, "farmer_district", "01");
        PreferenceHelper.put(app, "farmer_district_name", "Ludhiana");
        PreferenceHelper.put(app, "login_farmer_name", "Gurpreet Singh");
        chooser.findViewById(R.id.farmer_crop_registration).performClick();
        // With farmer_login set to "true", the phone screen forwards on to the dashboard, which is
        // returned.
        return next(next(chooser, CitizenPhoneNumberScreen.class), FarmerDashboard.class);
    }

    private static String text(Activity activity, int id) {
        // Reads the text of a TextView on the given activity as a String.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
