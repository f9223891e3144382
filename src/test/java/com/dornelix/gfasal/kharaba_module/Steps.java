package com.dornelix.gfasal.kharaba_module;

import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.next;
import static support.TestSupport.until;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.kharaba_module.screens.KharabaAssignedVillageScreen;
import com.dornelix.gfasal.kharaba_module.screens.KharabaLoginScreen;
import com.dornelix.gfasal.kharaba_module.screens.KharabaOtpScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module.ChooseLoginTypeScreen;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendStandIn;
import support.TestSupport;

/** Steps the kharaba tests share: the officer login from the launcher, list dialogs, fixes. */
final class Steps {
    static final String PATWARI = "9876500021";
    static final String MINING_OFFICER = "9876500023";

    private Steps() {
    }

    /** Launcher, chooser, the kharaba card. */
    static KharabaLoginScreen loginScreen() {
        ChooseLoginTypeScreen chooser = TestSupport.startApp();
        chooser.findViewById(R.id.mare_fasal_card_view).performClick();
        return next(chooser, KharabaLoginScreen.class);
    }

    static void typeAndLogin(KharabaLoginScreen login, int designation, String mobile) {
        Spinner spinner = login.findViewById(R.id.designation_spinner);
        until("designations", () -> spinner.getCount() > designation);
        spinner.setSelection(designation);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) login.findViewById(R.id.officer_phone_no)).setText(mobile);
        login.findViewById(R.id.kharaba_login_btn).performClick();
    }

    /** Through the login and OTP screens to the assigned villages; designation is the spinner row. */
    static KharabaAssignedVillageScreen login(int designation, String mobile) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA, "android.permission.READ_MEDIA_IMAGES");
        KharabaLoginScreen login = loginScreen();
        typeAndLogin(login, designation, mobile);
        KharabaOtpScreen otp = next(login, KharabaOtpScreen.class);
        ((EditText) otp.findViewById(R.id.squareFieldOtpKharba)).setText(BackendStandIn.otpFor(mobile));
        otp.findViewById(R.id.submit_otp_btn_kharba).performClick();
        return next(otp, KharabaAssignedVillageScreen.class);
    }

    /** Opens the list dialog of the view and picks its row. */
    static void pick(View opener, int row) {
        opener.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(listdialog.DialogIds.list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }

    /** Taps row 0 of a list once it is laid out. */
    static void tapFirstRow(RecyclerView list) {
        until("a row", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** Some toast, now or since the screen opened, showed the text. */
    static void toast(String text) {
        until("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The device's GPS reports a fix. */
    static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The button's tap shows the message. */
    static void submit(Activity screen, int button, String message) {
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        toast(message);
    }
}
