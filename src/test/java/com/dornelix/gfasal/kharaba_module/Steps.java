/*
 * Carries a test from the launcher's chooser through the kharaba login and OTP screens to the
 * assigned villages. Location, camera and image permissions are granted first, and the OTP typed
 * is the one BackendStandIn holds for the mobile number. The smaller steps wait for a spinner's
 * rows or a list's first row before touching them, and check that a button tap produced a given
 * toast.
 */
package com.dornelix.gfasal.kharaba_module;

import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.next;
import static support.TestSupport.until;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.kharaba_module.screens.KharabaAssignedVillageScreen;
import com.dornelix.gfasal.kharaba_module.screens.KharabaLoginScreen;
import com.dornelix.gfasal.kharaba_module.screens.KharabaOtpScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module.ChooseLoginTypeScreen;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendStandIn;
import support.TestSupport;

/** Steps the kharaba tests share: the officer login from the launcher, rows, form checks. */
final class Steps {
    /**
     * These are the mobile numbers the tests log in with; SiltTest pairs MINING_OFFICER with
     * designation row 6.
     */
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
        // The designation list fills after the screen opens, so the wait needs a row at index
        // designation before selecting it; for row 6 the spinner must hold at least seven rows.
        until("designations", () -> spinner.getCount() > designation);
        spinner.setSelection(designation);
        // A spinner reports its selection through posted work, so advancing the main looper by 100
        // ms lets the chosen designation settle before the number is typed and the button pressed.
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

    /** Taps row 0 of a list once it is laid out. */
    static void tapFirstRow(RecyclerView list) {
        // A row has no view holder until the RecyclerView lays it out, so the tap waits until
        // position 0 is bound.
        until("a row", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    /** The button's tap shows the message. */
    static void submit(Activity screen, int button, String message) {
        // Clearing earlier toasts means only a toast from this tap can match the message.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        TestSupport.toast(message);
    }
}
