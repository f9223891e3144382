/*
 * Drives the splash screen against BackendStandIn. A normal start stores the fetched config in
 * preferences and hands over to the login chooser, and each of the chooser's four cards starts a
 * different screen. Raising the minimum version brings up an update dialog instead. A maintenance
 * flag stops the start with a toast. Backend settings changed by one test are reset on both sides
 * of every test so they cannot leak into the next.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.network2.PreferenceHelper;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.citizen_module.screen.CitizenPhoneNumberScreen;
import com.dornelix.gfasal.kharaba_module.screens.KharabaLoginScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module.ChooseLoginTypeScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.login_module.PhoneLoginScreen;
import com.dornelix.gfasal.shati_purti_module.common_screens.ShatiTypeScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class NewSplashScreenTest {
    @Before
    @After
    public void resetBackend() {
        BackendStandIn.reset();
    }

    @Test
    public void startReachesTheChooserWithTheConfigStored() {
        NewSplashScreen splash = TestSupport.launch();
        assertEquals("G-Fasal", ((TextView) splash.findViewById(R.id.app_name)).getText().toString());
        assertTrue(splash.findViewById(R.id.splash_progress_bar).isShown());
        assertTrue(splash.findViewById(R.id.splash_text).isShown());

        // next waits for the splash to start the chooser. The splash then finishes itself, so it
        // is no longer in the back stack.
        ChooseLoginTypeScreen chooser = TestSupport.next(splash, ChooseLoginTypeScreen.class);
        assertTrue(splash.isFinishing());
        // The config reply is stored under these preference keys, all ending in _needed.
        assertEquals("https://gis-portal.example/", PreferenceHelper.getString(chooser, "app_base_url_needed"));
        assertEquals("100", PreferenceHelper.getString(chooser, "buffer_size_needed"));
        assertEquals("new", PreferenceHelper.getString(chooser, "app_mode_needed"));

        // cards and screens are parallel arrays, so the card at index i must start the screen at
        // index i. For example, index 1, agriculture_login_card, starts ShatiTypeScreen.
        // getNextStartedActivity removes each intent it returns, so every pass sees only its own
        // card's start.
        int[] cards = {R.id.g_fasal_card_view, R.id.agriculture_login_card, R.id.farmer_crop_registration, R.id.mare_fasal_card_view};
        Class<?>[] screens = {PhoneLoginScreen.class, ShatiTypeScreen.class, CitizenPhoneNumberScreen.class, KharabaLoginScreen.class};
        for (int i = 0; i < cards.length; i++) {
            ((CardView) chooser.findViewById(cards[i])).performClick();
            assertEquals(screens[i].getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void olderVersionGetsTheUpdateDialogAndMaintenanceStopsTheStart() {
        // With priority_min_version set to 2 the installed build counts as too old, as the update
        // dialog that follows shows.
        BackendStandIn.setting("priority_min_version", "2");
        NewSplashScreen splash = TestSupport.launch();
        // The version check finishes asynchronously, so the test polls for the dialog rather than
        // reading it at once.
        TestSupport.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        // Pressing update starts a view intent for the store page and finishes the splash.
        update.findViewById(R.id.ll_Doupdate).performClick();
        assertTrue(shadowOf(splash).getNextStartedActivity().getData().toString().startsWith("https://play.google.com/"));
        assertTrue(splash.isFinishing());

        // Clearing the minimum version lets the second launch pass the version check, so the
        // maintenance flag is what stops it.
        BackendStandIn.setting("priority_min_version", null);
        BackendStandIn.setting("under_maintainence", "YES");
        NewSplashScreen again = TestSupport.launch();
        TestSupport.until("the maintenance notice", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("maintenance"));
        // No token is stored and the splash stays open: maintenance halts the start before any
        // token is written.
        assertNull(PreferenceHelper.getString(again, "token"));
        assertFalse(again.isFinishing());
    }
}
