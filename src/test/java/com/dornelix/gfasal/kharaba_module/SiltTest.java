/*
 * Exercises a village's silt record list and the silt details form, opening the list directly with
 * a village code and name in its intent extras. The first test logs in as the mining officer,
 * filters the list by a khasra text and opens the one matching row. It then walks the form's
 * checks in the order they fail: slab, GPS fix, thickness, and finally a saved message that closes
 * the form. The other tests show that a list whose first load was empty picks up records on a
 * later resume, and that the form asks for permission and opens the GPS settings only once each.
 */
package com.dornelix.gfasal.kharaba_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.next;
import static support.TestSupport.started;
import static support.TestSupport.until;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.kharaba_module.silt_module.AssignedSiltVillageDataScreen;
import com.dornelix.gfasal.kharaba_module.silt_module.SiltDetailsFormScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

import support.TestSupport;

/** A village's silt records and the silt form (nothing in the tree opens the list: opened with its extras). */
@RunWith(RobolectricTestRunner.class)
public class SiltTest {

    @Test
    public void siltListAndForm() {
        // Spinner row 6 is the designation paired with the mining officer's number, and login
        // grants the permissions itself.
        Steps.login(6, Steps.MINING_OFFICER);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AssignedSiltVillageDataScreen.class)
                .putExtra("village_code", "010101").putExtra("village_name_send", "Rampur");
        AssignedSiltVillageDataScreen list = Robolectric.buildActivity(AssignedSiltVillageDataScreen.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.assigned_silt_list_data_recyclerview);
        until("the village's silt records", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        ((SearchView) list.findViewById(R.id.search_view_silt_data)).setQuery("12//4", true);
        assertEquals(1, rows.getAdapter().getItemCount());
        Steps.tapFirstRow(rows);
        SiltDetailsFormScreen form = next(list, SiltDetailsFormScreen.class);

        TextView farmer = form.findViewById(R.id.farmer_name_mobile_silt);
        until("the record's details", () -> farmer.getText().toString().startsWith("Paramjit Kaur"));
        View slab = form.findViewById(R.id.spinner_silt_slab);
        until("the silt slabs", slab::isEnabled);
        EditText thickness = form.findViewById(R.id.silt_inch_edit_text);
        // A submit before any slab is picked stops at the slab prompt, and each later submit shows
        // the next check that still fails.
        Steps.submit(form, R.id.submit_silt, "गाद की मोटाई चुनें");
        TestSupport.pick(slab, "No silt");
        // The No silt slab hides the thickness box, and a depth slab shows it again.
        assertEquals(View.GONE, thickness.getVisibility());
        TestSupport.pick(slab, "Up to 2.5 feet");
        assertEquals(View.VISIBLE, thickness.getVisibility());
        Steps.submit(form, R.id.submit_silt, "अपने जीपीएस की जाँच करें");
        // With the fix set, the GPS check passes and the empty thickness box becomes the failing
        // check.
        TestSupport.fix(30.3752, 76.7825);
        Steps.submit(form, R.id.submit_silt, "कृपया गाद की मोटाई दर्ज करें");
        thickness.setText("14");
        Steps.submit(form, R.id.submit_silt, "Silt details saved successfully");
        assertTrue(form.isFinishing());
    }

    @Test
    public void listShowsRecordsThatComeAfterAnEmptyLoad() throws Exception {
        TestSupport.startApp();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AssignedSiltVillageDataScreen.class)
                .putExtra("village_code", "010102").putExtra("village_name_send", "Dhandari");
        ActivityController<AssignedSiltVillageDataScreen> screen = Robolectric.buildActivity(AssignedSiltVillageDataScreen.class, open).setup();
        TestSupport.toast("इस गांव में कोई डेटा नहीं है");
        // The stand-in's records never change, so the next load (each resume reloads) asks for a village that has some.
        Field village = AssignedSiltVillageDataScreen.class.getDeclaredField("villageCode");
        village.setAccessible(true);
        village.set(screen.get(), "010101");
        screen.pause().resume();
        RecyclerView rows = screen.get().findViewById(R.id.assigned_silt_list_data_recyclerview);
        until("the village's silt records", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // After the empty first load, the list must be shown once rows arrive.
        assertEquals(View.VISIBLE, rows.getVisibility());
    }

    @Test
    public void formAsksForLocationAndGpsOnceWhenRefused() {
        TestSupport.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are denied before setup, so the form's first request is the
        // one captured below.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<SiltDetailsFormScreen> screen = Robolectric.buildActivity(SiltDetailsFormScreen.class,
                new Intent(app, SiltDetailsFormScreen.class).putExtra("LandCropId", "6001")).setup();
        SiltDetailsFormScreen form = screen.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        assertNotNull(asked);
        // The refusal resumes the screen, which does not ask again.
        screen.pause().resume();
        // The same object as before means the resume recorded no new permission request.
        assertSame(asked, shadowOf(form).getLastRequestedPermission());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permission is now held but the GPS provider is off, so the next resume opens the
        // location source settings.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        screen.pause().resume();
        until("the location settings", () -> started(form, Settings.ACTION_LOCATION_SOURCE_SETTINGS) != null);
        // Back from the settings with GPS still off: they do not open again.
        screen.pause().resume();
        // Idling the main looper lets any work posted by the resume run before the settings intent
        // is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(form, Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
