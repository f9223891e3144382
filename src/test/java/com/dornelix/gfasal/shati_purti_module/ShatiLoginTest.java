/*
 * Tests the compensation officer's login: designation, verification type, mobile number, OTP
 * request, resend and OTP check. typeScreen() and login() are also used by verificationScreen(),
 * which ShatiListsTest calls to reach the verification types. verificationScreen() logs PATWARI in
 * with spinner rows 1 and 3 and types the OTP that BackendStandIn.otpFor reads back. The tests
 * cover a single start of the OTP screen with a resend and a refused wrong code, the check made
 * while designations are still loading, and the phone hint followed by each refused login in turn.
 */
package com.dornelix.gfasal.shati_purti_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.next;
import static support.TestSupport.started;
import static support.TestSupport.toast;
import static support.TestSupport.until;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module.ChooseLoginTypeScreen;
import com.dornelix.gfasal.shati_purti_module.common_screens.AssignedShatiVerificationScreen;
import com.dornelix.gfasal.shati_purti_module.common_screens.ShatiOtpScreen;
import com.dornelix.gfasal.shati_purti_module.common_screens.ShatiTypeScreen;
import com.google.android.gms.auth.api.credentials.Credential;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubs.backend.BackendStandIn;
import support.TestSupport;

/** Compensation officer login (designation, verification type, number, OTP request, resend). */
@RunWith(RobolectricTestRunner.class)
public class ShatiLoginTest {
    static final String PATWARI = "9876500021";

    /** Launcher, chooser, the agriculture card. */
    static ShatiTypeScreen typeScreen() {
        ChooseLoginTypeScreen chooser = TestSupport.startApp();
        chooser.findViewById(R.id.agriculture_login_card).performClick();
        return next(chooser, ShatiTypeScreen.class);
    }

    static void login(ShatiTypeScreen screen, int designation, int type, String mobile) {
        Spinner spinner = screen.findViewById(R.id.shati_designation_spinner);
        // The designations come from the server, so the spinner must hold more than the wanted row
        // before it is selected.
        until("designations", () -> spinner.getCount() > designation);
        spinner.setSelection(designation);
        ((Spinner) screen.findViewById(R.id.shati_type_spinner)).setSelection(type);
        // Idling 100 ms lets the spinners' selection listeners run before the number is typed and
        // the button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ((EditText) screen.findViewById(R.id.shati_officer_phone_no)).setText(mobile);
        screen.findViewById(R.id.shati_type_login_btn).performClick();
    }

    /** Through the login and OTP screens to the verification types. */
    static AssignedShatiVerificationScreen verificationScreen() {
        ShatiTypeScreen type = typeScreen();
        login(type, 1, 3, PATWARI);
        ShatiOtpScreen otp = next(type, ShatiOtpScreen.class);
        ((EditText) otp.findViewById(R.id.squareFieldOtpShati)).setText(BackendStandIn.otpFor(PATWARI));
        otp.findViewById(R.id.submit_otp_btn_shati).performClick();
        return next(otp, AssignedShatiVerificationScreen.class);
    }

    @Test
    public void otpIsRequestedThenTheOtpScreenOpensOnceAndResends() {
        ShatiTypeScreen type = typeScreen();
        login(type, 1, 3, PATWARI);
        // The OTP screen opens once the server has sent the OTP, and only once.
        assertNull(started(type, ShatiOtpScreen.class.getName()));
        ShatiOtpScreen otp = next(type, ShatiOtpScreen.class);
        // next() took the one start off the record, so a second start would show up here.
        assertNull(started(type, ShatiOtpScreen.class.getName()));
        // Clearing the toasts makes the next check see the resend's toast, not the one from the
        // first request.
        ShadowToast.reset();
        otp.findViewById(R.id.send_code_again_text_view_shati).performClick();
        toast("OTP sent successfully");
        // A wrong code is checked with the server and refused.
        String code = BackendStandIn.otpFor(PATWARI);
        ((EditText) otp.findViewById(R.id.squareFieldOtpShati)).setText(code.startsWith("1") ? "222222" : "111111");
        otp.findViewById(R.id.submit_otp_btn_shati).performClick();
        toast("Invalid OTP");
        assertNull(started(otp, AssignedShatiVerificationScreen.class.getName()));
        assertFalse(otp.isFinishing());
        ((EditText) otp.findViewById(R.id.squareFieldOtpShati)).setText(code);
        otp.findViewById(R.id.submit_otp_btn_shati).performClick();
        next(otp, AssignedShatiVerificationScreen.class);
    }

    @Test
    public void loginWaitsForADesignationWhileTheDesignationsLoad() {
        // The screen is only created, without launch(), so the designations have not loaded when
        // the button is clicked.
        ShatiTypeScreen type = Robolectric.buildActivity(ShatiTypeScreen.class).create().get();
        ((EditText) type.findViewById(R.id.shati_officer_phone_no)).setText(PATWARI);
        type.findViewById(R.id.shati_type_login_btn).performClick();
        // The toast is checked at once, without waiting, because the check happens on the click
        // itself.
        assertTrue(ShadowToast.showedToast("अधिकारी पद का चयन करें"));
    }

    @Test
    public void phoneHintChecksAndARefusedRequestStay() {
        ShatiTypeScreen type = typeScreen();
        EditText phone = type.findViewById(R.id.shati_officer_phone_no);
        // A hint whose number carries the +91 prefix fills the field with the number alone.
        type.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra(Credential.EXTRA_KEY,
                new Credential.Builder("+91" + PATWARI).build()));
        assertEquals(PATWARI, phone.getText().toString());
        // A result code other than RESULT_OK gives the no-numbers toast.
        type.onActivityResult(1, 1002, null);
        toast("No phone numbers found");

        until("designations", () -> ((Spinner) type.findViewById(R.id.shati_designation_spinner)).getCount() > 1);
        // With no designation selected, the login stops at the designation check.
        type.findViewById(R.id.shati_type_login_btn).performClick();
        toast("अधिकारी पद का चयन करें");
        // Type row 0 fails the type check; row 3 is the one that passes.
        login(type, 1, 0, PATWARI);
        toast("Select Verification Type");
        // A five-digit number is refused before any request is sent.
        login(type, 1, 3, "98765");
        toast("सही फ़ोन नंबर दर्ज करें");
        // Designation row 2 passes the screen's checks, but the server refuses that designation
        // for this mobile, so no OTP screen opens.
        login(type, 2, 3, PATWARI);
        toast("No officer is registered with this mobile number and designation");
        assertNull(started(type, ShatiOtpScreen.class.getName()));
        assertFalse(type.isFinishing());
    }
}
