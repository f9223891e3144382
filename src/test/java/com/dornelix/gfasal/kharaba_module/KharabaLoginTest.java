package com.dornelix.gfasal.kharaba_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.next;

import android.content.Intent;
import android.widget.EditText;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.kharaba_module.screens.KharabaAssignedVillageScreen;
import com.dornelix.gfasal.kharaba_module.screens.KharabaLoginScreen;
import com.dornelix.gfasal.kharaba_module.screens.KharabaOtpScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.network2.PreferenceHelper;
import stubs.backend.BackendStandIn;
import support.TestSupport;

/** Officer login (designation, number, OTP), the stored village list, logout. */
@RunWith(RobolectricTestRunner.class)
public class KharabaLoginTest {

    @Test
    public void officerLogsInKeepsTheSessionAndLogsOut() {
        KharabaAssignedVillageScreen villages = Steps.login(1, Steps.PATWARI);
        // After OTP success the session holds the officer's number, designation "1" and a village
        // list that includes Rampur.
        assertEquals("701", PreferenceHelper.getString(villages, "patwari_mobile_number"));
        assertEquals("1", PreferenceHelper.getString(villages, "patwari_designation"));
        assertTrue(PreferenceHelper.getString(villages, "patwari_village_list").contains("Rampur"));

        // A stored village list skips the login.
        KharabaLoginScreen again = Steps.loginScreen();
        // A fresh login screen forwards straight to the village screen because the village list is
        // stored.
        next(again, KharabaAssignedVillageScreen.class);

        villages.findViewById(R.id.patwari_logout_card).performClick();
        // Logout removes the stored village list, so reading it returns null.
        assertNull(PreferenceHelper.getString(villages, "patwari_village_list"));
        // Back to the app's start with the back stack cleared.
        Intent start = shadowOf(villages).getNextStartedActivity();
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void loginWaitsForADesignationWhileTheDesignationsLoad() {
        // The screen is only created, so the designations have not loaded and none can be picked.
        // A click with just a number must still ask for the designation.
        KharabaLoginScreen login = Robolectric.buildActivity(KharabaLoginScreen.class).create().get();
        ((EditText) login.findViewById(R.id.officer_phone_no)).setText(Steps.PATWARI);
        login.findViewById(R.id.kharaba_login_btn).performClick();
        assertTrue(ShadowToast.showedToast("अधिकारी पद का चयन करें"));
    }

    @Test
    public void numberChecksWrongOtpAndResend() {
        KharabaLoginScreen login = Steps.loginScreen();
        login.findViewById(R.id.kharaba_login_btn).performClick();
        TestSupport.toast("अधिकारी पद का चयन करें");
        // The checks run in this order: designation, then the number's format (5 digits rejected),
        // then whether the backend knows the pair. Designation 2 with the patwari's number is
        // unknown to it.
        Steps.typeAndLogin(login, 1, "98765");
        TestSupport.toast("सही फ़ोन नंबर दर्ज करें");
        Steps.typeAndLogin(login, 2, Steps.PATWARI);
        TestSupport.toast("No officer is registered with this mobile number and designation");

        Steps.typeAndLogin(login, 1, Steps.PATWARI);
        KharabaOtpScreen otp = next(login, KharabaOtpScreen.class);
        EditText pin = otp.findViewById(R.id.squareFieldOtpKharba);
        // Whichever pin is typed here is sure to differ from the current OTP.
        pin.setText("000000".equals(BackendStandIn.otpFor(Steps.PATWARI)) ? "111111" : "000000");
        otp.findViewById(R.id.submit_otp_btn_kharba).performClick();
        TestSupport.toast("Invalid OTP");
        // A rejected OTP stores no village list.
        assertNull(PreferenceHelper.getString(otp, "patwari_village_list"));

        otp.findViewById(R.id.send_code_again_text_view).performClick();
        TestSupport.toast("OTP sent successfully");
        // The resent OTP is accepted and leads to the village screen.
        pin.setText(BackendStandIn.otpFor(Steps.PATWARI));
        otp.findViewById(R.id.submit_otp_btn_kharba).performClick();
        assertNotNull(next(otp, KharabaAssignedVillageScreen.class));
    }
}
