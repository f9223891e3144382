/*
 * Tests the district, tehsil and village picker. openArea marks the officer as logged in without a
 * stored district, so the phone-login path lands on ChooseAreaScreen. pick selects a spinner row
 * once the list has loaded and drains the main looper so the dependent spinner refills. opened
 * presses the select button and reports which screen it started, or null. The tests check the
 * codes and names stored in preferences after a full pick and after a partial one.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.working_area_selection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module.ChooseLoginTypeScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module.PhoneLoginScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen.MainMapScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.network2.PreferenceHelper;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class ChooseAreaScreenTest {
    /** A logged-in officer with no area yet: the login screen sends them here. */
    static ChooseAreaScreen openArea() {
        ChooseLoginTypeScreen chooser = TestSupport.startApp();
        // With login_status "true" and no dis_code_store, the phone login screen goes straight on
        // to area choice.
        PreferenceHelper.put(chooser, "login_status", "true");
        PreferenceHelper.put(chooser, "dis_code_store", null);
        chooser.findViewById(R.id.g_fasal_card_view).performClick();
        return TestSupport.next(TestSupport.next(chooser, PhoneLoginScreen.class), ChooseAreaScreen.class);
    }

    static void pick(ChooseAreaScreen area, int spinnerId, int position) {
        Spinner spinner = area.findViewById(spinnerId);
        // Each list loads asynchronously, so the test waits until the wanted position exists.
        TestSupport.until("areas to pick", () -> spinner.getCount() > position);
        spinner.setSelection(position);
        // Idling runs the work that follows the selection, so the next spinner is filled before
        // the next pick.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String opened(ChooseAreaScreen area) {
        area.findViewById(R.id.select_area_button).performClick();
        Intent intent = shadowOf(area).getNextStartedActivity();
        // null means the button started nothing, so the pick was refused.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void officerPicksDistrictTehsilVillageAndOpensTheMap() {
        ChooseAreaScreen area = openArea();
        pick(area, R.id.spinnerDistrict, 1);
        pick(area, R.id.spinnerTehsil, 1);
        pick(area, R.id.spinnerVillage, 1);
        assertEquals(MainMapScreen.class.getName(), opened(area));
        // Each level stores a code and a name, and the codes nest: district 01, tehsil 0101,
        // village 010101.
        assertEquals("01", PreferenceHelper.get(area, "dis_code_store"));
        assertEquals("Ludhiana", PreferenceHelper.get(area, "dis_name_store"));
        assertEquals("0101", PreferenceHelper.get(area, "teh_code_store"));
        assertEquals("Ludhiana West", PreferenceHelper.get(area, "teh_code_store_name"));
        assertEquals("010101", PreferenceHelper.get(area, "village_code_store"));
        assertEquals("Rampur", PreferenceHelper.get(area, "village_code_store_name"));
    }

    @Test
    public void emptyPickIsRefusedAndUnpickedLevelsStoreNoCode() {
        ChooseAreaScreen area = openArea();
        // A tehsil code left from an earlier pick must be cleared, not kept, once the tehsil is
        // unpicked.
        PreferenceHelper.put(area, "teh_code_store", "0201"); // an earlier pick
        // With no district picked, the button starts nothing and shows a prompt instead.
        assertNull(opened(area));
        TestSupport.shows(area, "Select Your District");
        pick(area, R.id.spinnerDistrict, 1);
        pick(area, R.id.spinnerTehsil, 1);
        // Returning to row 0 undoes the tehsil pick, and the district alone is enough to open the
        // map. Each unpicked level then stores a null code and an empty name.
        pick(area, R.id.spinnerTehsil, 0);
        assertEquals(MainMapScreen.class.getName(), opened(area));
        assertEquals("01", PreferenceHelper.get(area, "dis_code_store"));
        assertNull(PreferenceHelper.get(area, "teh_code_store"));
        assertNull(PreferenceHelper.get(area, "village_code_store"));
        assertEquals("", PreferenceHelper.get(area, "teh_code_store_name"));
        assertEquals("", PreferenceHelper.get(area, "village_code_store_name"));
    }
}
