/*
 * Tests the department officer's phone login. getOtp waits for the department list, picks a row,
 * waits until the screen records that row's code, then types a number and asks for an OTP. The
 * tests cover a full login with a resent code that ends on the area chooser with the login values
 * stored, and the checks that stop the request without opening a screen. They also cover a refused
 * OTP, and the skip to the area chooser or the map when login_status is already true.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen.MainMapScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.working_area_selection.ChooseAreaScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.network2.PreferenceHelper;
import stubs.backend.BackendStandIn;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OfficerLoginTest {
    /** Seed officer of department 01 (position 1 in the department list). */
    static final String OFFICER = "9876500001";

    /**
     * This opens the phone login through the chooser's g_fasal card, as a user would from the
     * launcher.
     */
    static PhoneLoginScreen openLogin() {
        ChooseLoginTypeScreen chooser = TestSupport.startApp();
        chooser.findViewById(R.id.g_fasal_card_view).performClick();
        return TestSupport.next(chooser, PhoneLoginScreen.class);
    }

    static void getOtp(PhoneLoginScreen login, int department, String mobile) {
        Spinner departments = login.findViewById(R.id.spinnerDepartment);
        // More than one row means the departments have loaded; row 0 is the one the Select Your
        // Department check catches.
        TestSupport.until("departments", () -> departments.getCount() > 1);
        departments.setSelection(department);
        // Waiting until selectedDepartmentCode matches the code at that position keeps the OTP
        // request from reading the previous selection.
        TestSupport.until("department picked", () -> login.departmentCodes.get(department).equals(login.selectedDepartmentCode));
        ((EditText) login.findViewById(R.id.phone_number_box)).setText(mobile);
        login.findViewById(R.id.get_otp_button).performClick();
    }

    @Test
    public void officerLogsInWithOtpThenChoosesArea() {
        PhoneLoginScreen login = openLogin();
        getOtp(login, 1, OFFICER);
        EnterOtp otp = TestSupport.next(login, EnterOtp.class);
        ShadowToast.reset();
        otp.findViewById(R.id.resend_new_code).performClick();
        TestSupport.until("OTP resent", () -> "OTP sent!".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) otp.findViewById(R.id.squareFieldOtp)).setText(BackendStandIn.otpFor(OFFICER));
        otp.findViewById(R.id.validateBtn).performClick();
        ChooseAreaScreen area = TestSupport.next(otp, ChooseAreaScreen.class);
        // Preferences hold strings, so the login flag is compared as "true".
        assertEquals("true", PreferenceHelper.get(area, "login_status"));
        assertEquals(OFFICER, PreferenceHelper.get(area, "user_mobile"));
        // the legends read the department under one name, the map, form and outbox under another
        assertEquals("01", PreferenceHelper.get(area, "user_login_department"));
        assertEquals("01", PreferenceHelper.get(area, "dept_code"));
    }

    @Test
    public void numberAndRegistrationChecksStopTheOtpRequest() {
        PhoneLoginScreen login = openLogin();
        getOtp(login, 1, "");
        TestSupport.shows(login, "Enter Mobile Number");
        // Nine digits get past the empty check but are refused as an invalid number.
        getOtp(login, 1, "987650000");
        TestSupport.shows(login, "Enter Valid Mobile Number");
        getOtp(login, 0, OFFICER);
        assertEquals("Select Your Department", ShadowToast.getTextOfLatestToast());
        getOtp(login, 2, OFFICER); // registered, but for department 01 only
        TestSupport.until("not registered", () -> "You Are not REGISTERED with GFASAL".equals(ShadowToast.getTextOfLatestToast()));
        // None of the four refused attempts started a screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongOtpIsRefused() {
        PhoneLoginScreen login = openLogin();
        getOtp(login, 1, OFFICER);
        EnterOtp otp = TestSupport.next(login, EnterOtp.class);
        ((EditText) otp.findViewById(R.id.squareFieldOtp)).setText("1234");
        otp.findViewById(R.id.validateBtn).performClick();
        TestSupport.shows(otp, "Enter Valid Otp..(");
        // This picks a six-digit code that differs from the real one: if the real code is 100000
        // the test sends 100001, otherwise it sends 100000.
        String wrong = BackendStandIn.otpFor(OFFICER).equals("100000") ? "100001" : "100000";
        ((EditText) otp.findViewById(R.id.squareFieldOtp)).setText(wrong);
        otp.findViewById(R.id.validateBtn).performClick();
        TestSupport.shows(otp, "Invalid OTP");
        assertFalse(otp.isFinishing());
        // A refused code leaves login_status unset, so it reads back as null.
        assertEquals(null, PreferenceHelper.get(otp, "login_status"));
    }

    @Test
    public void loggedInOfficerSkipsToAreaOrMap() {
        ChooseLoginTypeScreen chooser = TestSupport.startApp();
        PreferenceHelper.put(chooser, "login_status", "true");
        chooser.findViewById(R.id.g_fasal_card_view).performClick();
        PhoneLoginScreen login = TestSupport.next(chooser, PhoneLoginScreen.class);
        // With login_status true but no stored district, the login screen hands on to the area
        // chooser at once.
        assertEquals(ChooseAreaScreen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Once a district code is stored too, the same tap sends the officer straight to the map.
        PreferenceHelper.put(chooser, "dis_code_store", "01");
        chooser.findViewById(R.id.g_fasal_card_view).performClick();
        login = TestSupport.next(chooser, PhoneLoginScreen.class);
        assertEquals(MainMapScreen.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
