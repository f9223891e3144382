/*
 * Tests the officer's crop-loss work on a single record. openRecord logs in as a patwari, sets the
 * GPS provider, picks village Rampur, filters its two records to killa 12//2 and opens that row's
 * damage form. One test walks the form's submit checks in order up to a saved submission. The
 * other covers GPS being off, with its one-time settings prompt, and a camera that opens only once
 * its permission is granted.
 */
package com.dornelix.gfasal.kharaba_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.next;
import static support.TestSupport.started;
import static support.TestSupport.until;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.kharaba_module.screens.KharabaAssignedVillageScreen;
import com.dornelix.gfasal.kharaba_module.screens.KharabaDetailsFormScreen;
import com.dornelix.gfasal.kharaba_module.screens.KharabaVillageDataScreen;
import com.robinhood.ticker.TickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import support.TestSupport;

/** A village's crop-loss list and the damage form of one record. */
@RunWith(RobolectricTestRunner.class)
public class CropLossTest {

    /** Logged in, village Rampur picked: its crop-loss list, searched for killa 12//2, that row tapped. */
    private static KharabaDetailsFormScreen openRecord(boolean gps) {
        KharabaAssignedVillageScreen villages = Steps.login(1, Steps.PATWARI);
        // The GPS provider state must be set before the form opens, because the form checks it on
        // arrival.
        shadowOf((LocationManager) villages.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        TestSupport.pick(villages.findViewById(R.id.spinner_village_name), "Rampur");
        villages.findViewById(R.id.select_village_btn).performClick();
        KharabaVillageDataScreen list = next(villages, KharabaVillageDataScreen.class);
        RecyclerView rows = list.findViewById(R.id.assigned_kharaba_list_data_recyclerview);
        // Rampur has two records, and both must have loaded before the count and the search are
        // checked.
        until("the village's records", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        assertEquals("2", ((TickerView) list.findViewById(R.id.total_kharaba_record_count)).getText());
        ((SearchView) list.findViewById(R.id.SearchView_kharaba_data)).setQuery("12//2", true);
        assertEquals(1, rows.getAdapter().getItemCount());
        Steps.tapFirstRow(rows);
        KharabaDetailsFormScreen form = next(list, KharabaDetailsFormScreen.class);
        // The tapped row passes its LandCropId, 5002, to the form.
        assertEquals("5002", form.getIntent().getStringExtra("LandCropId"));
        return form;
    }

    /**
     * Opens the image-source chooser from the image view and clicks a list entry by position. Both
     * tests pass item 1, which leads to the camera path.
     */
    private static void chooseImageSource(Activity form, int item) {
        form.findViewById(R.id.camera_image).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
    }

    @Test
    public void damageFormChecksInputAndSubmits() {
        KharabaDetailsFormScreen form = openRecord(true);
        TextView farmer = form.findViewById(R.id.farmer_name_mobile);
        until("the record's details", () -> farmer.getText().toString().startsWith("Manjit Kaur"));
        assertEquals("2024-09-13", ((TextView) form.findViewById(R.id.kharba_date_text_view)).getText().toString());
        View slab = form.findViewById(R.id.spinner_crop_percentage_shati_purti);
        until("the masters", slab::isEnabled);

        // Each submit stops at the first missing input, in this order: slab, GPS fix, sown-again
        // status, then the new crop name. Each step below supplies one of them.
        Steps.submit(form, R.id.submit_damage_crop, "नुकसान प्रतिशत चुनें");
        TestSupport.pick(slab, "33-50%");
        Steps.submit(form, R.id.submit_damage_crop, "अपने जीपीएस की जाँच करें");
        TestSupport.fix(30.3752, 76.7825);
        Steps.submit(form, R.id.submit_damage_crop, "बोई गई फसल की स्थिति का चयन करें");
        form.findViewById(R.id.crop_sown_again_yes).performClick();
        Steps.submit(form, R.id.submit_damage_crop, "फसल का नाम चुनें");
        TestSupport.pick(form.findViewById(R.id.select_crop_name_sown_again), "Paddy");

        chooseImageSource(form, 1);
        TestSupport.photo(form, Color.GREEN);
        // The returned photo is shown as a bitmap on the image view.
        assertTrue(((ImageView) form.findViewById(R.id.camera_image)).getDrawable() instanceof BitmapDrawable);

        // With every field filled in, the record is saved and the form finishes.
        Steps.submit(form, R.id.submit_damage_crop, "Crop loss details saved successfully");
        assertTrue(form.isFinishing());
    }

    @Test
    public void cameraOpensOnlyWithTheCameraPermissionAndGpsOffAsksForTheSettings() {
        KharabaDetailsFormScreen form = openRecord(false);
        TestSupport.toast("Location seems disabled, Enable GPS.");
        // With GPS off, the form shows a toast and then opens the location settings.
        until("the location settings", () -> started(form, Settings.ACTION_LOCATION_SOURCE_SETTINGS) != null);
        // Back from the settings with GPS still off: they do not open again.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming simulates coming back from the settings with GPS still off, and no
        // second settings intent follows.
        instrumentation.callActivityOnPause(form);
        instrumentation.callActivityOnResume(form);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(form, Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        String media = "android.permission.READ_MEDIA_IMAGES";
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, media);
        chooseImageSource(form, 1);
        assertEquals(Manifest.permission.CAMERA, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(media);
        form.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA, media},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // The result reports camera denied and media granted, so no capture intent starts.
        assertNull(started(form, MediaStore.ACTION_IMAGE_CAPTURE));
    }
}
