/*
 * Exercises the survey form opened from the survey map across five cases. A parcel's crop,
 * variety, irrigation and two soil photos are submitted online. A survey is saved offline into the
 * outbox. One parcel with two crops closes only after its last reply, an already surveyed parcel
 * is edited, and the camera permission is checked. Three helpers carry each test from the map to a
 * filled form: formFor selects a parcel and opens the form, fill sets season, crop type, crops,
 * areas and photos, and choose drives the multi-select spinners. Native graphics mode makes
 * bitmaps keep the pixel colours the photos are judged by.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.survey_form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.confirm;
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen.MainMapScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen.MapSteps;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.offline_data.OfflineRecordScreen;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.dornelix.gfasal.library_module.MultiSpinnerSearch;

/** The survey form, reached from the survey map. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectInformationScreenTest {
    /** The stand-in classes a photo by its mean colour: this one as Mustard, whichever crop was picked. */
    private static final int MUSTARD_YELLOW = Color.rgb(220, 200, 40);
    /**
     * The two soil photo colours. The submit test expects the soil replies Brown and Red for them,
     * in this order.
     */
    private static final int BROWN_SOIL = Color.rgb(140, 100, 65);
    private static final int RED_SOIL = Color.rgb(165, 75, 50);

    @Test
    public void surveyOfTheSelectedParcelIsSubmittedOnline() throws Exception {
        MainMapScreen map = MapSteps.openMap();
        CollectInformationScreen form = formFor(map, MapSteps.FREE_PARCEL, "12//2 Selected");
        // the map opens the form in its "newSurvey" mode, which offers the offline save
        assertEquals(View.VISIBLE, form.findViewById(R.id.save_collection_data_offline).getVisibility());
        fill(form, "Paddy");
        // Paddy's variety row appears only after its varieties load, so the test waits before
        // picking one.
        until("the Paddy varieties", () -> form.findViewById(R.id.cropVarietLinearLayout).getVisibility() == View.VISIBLE);
        pick(form.findViewById(R.id.spinner_variety_name), "PR 126");
        // An Integer passed to choose is a row index, so 0 ticks the first source and the first
        // type without naming them.
        choose(form.findViewById(R.id.select_source_of_irrigation), 0);
        choose(form.findViewById(R.id.select_type_of_irrigation), 0);
        // Each pair is a soil image view and the colour of the photo taken for it. Waiting for the
        // analysis dialog to close before the next photo keeps the two replies in photo order.
        for (int[] soil : new int[][]{{R.id.soilImage1, BROWN_SOIL}, {R.id.soilImage2, RED_SOIL}}) {
            form.findViewById(soil[0]).performClick();
            photo(form, soil[1]);
            until("the soil colour", () -> !ShadowDialog.getLatestDialog().isShowing());
        }
        ((EditText) form.findViewById(R.id.remarks_edit_text_collection)).setText("ripe");

        confirm(form.findViewById(R.id.submit_data_collection_screen));
        until("the form to close", form::isFinishing);
        // Robolectric does not deliver the form's result to the map, so the test hands it over
        // with receiveResult. The map then clears its selection and hides the data button.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        shadowOf(map).receiveResult(form.getIntent(), Activity.RESULT_OK, shadowOf(form).getResultIntent());
        until("the selection cleared", () -> map.findViewById(R.id.fab_data_button).getVisibility() != View.VISIBLE);

        // Exactly one record under "012" shows the submission was stored once.
        JSONArray saved = MapSteps.recordsOf(form, "012");
        assertEquals(1, saved.length());
        JSONObject record = saved.getJSONObject(0);
        assertEquals("Paddy", record.getString("crop_name"));
        assertEquals("2", record.getString("kanal"));
        // The predicted crop comes from the photo's class, Mustard, while crop_name keeps the
        // picked Paddy. The two fields are filled independently.
        assertEquals("Mustard", record.getString("model_predicted_crop"));
        // the two soil analyses' replies, in the order of the photos
        JSONArray soil = new JSONArray("[" + record.getString("soil_color") + "]");
        assertEquals("Brown", soil.getJSONObject(0).getString("soil_colour"));
        assertEquals("Red", soil.getJSONObject(1).getString("soil_colour"));
    }

    @Test
    public void surveySavedOfflineWaitsInTheOutbox() {
        MainMapScreen map = MapSteps.openMap();
        CollectInformationScreen form = formFor(map, MapSteps.FREE_PARCEL, "12//2 Selected");
        fill(form, "Maize");
        confirm(form.findViewById(R.id.save_collection_data_offline));
        toast("Data saved successfully");
        assertEquals(true, form.isFinishing());

        ((NavigationView) map.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.outbox, 0);
        RecyclerView outbox = next(map, OfflineRecordScreen.class).findViewById(R.id.recyclerView);
        until("the stored record", () -> outbox.getAdapter() != null && outbox.getAdapter().getItemCount() == 1);
    }

    /** The last-request rule: with one parcel and two crops the form stays open until both are saved. */
    @Test
    public void onePlotWithTwoCropsClosesOnlyAfterTheLastReply() {
        MainMapScreen map = MapSteps.openMap();
        CollectInformationScreen form = formFor(map, MapSteps.FREE_PARCEL, "12//2 Selected");
        // Paddy's variety row pushes the second crop's row below the first screen
        fill(form, "Paddy", "Maize");
        confirm(form.findViewById(R.id.submit_data_collection_screen));
        // the replies are run one at a time: the first saved crop must not close the form
        long end = System.currentTimeMillis() + 15000;
        while (!"Data Insert Successfully".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.onSpinWait();
            else shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // After the first of the two replies the form must still be open.
        assertFalse(form.isFinishing());
        until("the second reply to close the form", form::isFinishing);
    }

    /** Editing a surveyed parcel: no offline save; the new record replaces the old one. */
    @Test
    public void editingASurveyedParcelReplacesItsRecords() throws Exception {
        MainMapScreen map = MapSteps.openMap();
        tap(map, MapSteps.SURVEYED_PARCEL);
        // Tapping a surveyed parcel opens a dialog of its saved crops. Its edit button opens the
        // form for that parcel.
        until("the parcel's crops", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.edit_crop_image_new) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_crop_image_new).performClick();
        CollectInformationScreen form = next(map, CollectInformationScreen.class);
        // Opened for editing, the form hides the offline save.
        assertEquals(View.GONE, form.findViewById(R.id.save_collection_data_offline).getVisibility());
        fill(form, "Maize");
        confirm(form.findViewById(R.id.submit_data_collection_screen));
        until("the form to close", form::isFinishing);

        // Still one record under "016" after the edit: the Maize record took the old record's
        // place instead of being added beside it.
        JSONArray saved = MapSteps.recordsOf(form, "016");
        assertEquals(1, saved.length());
        assertEquals("Maize", saved.getJSONObject(0).getString("crop_name"));

        // the map decodes the photo the form sent and shows the crop in its dialog
        tap(map, MapSteps.SURVEYED_PARCEL);
        // The dialog, its list and the first row may not exist yet on a given poll, so each one is
        // looked up afresh and null-checked.
        until("the new crop in the dialog", () -> {
            RecyclerView crops = ShadowDialog.getLatestDialog().findViewById(R.id.submitted_crop_recyclerview);
            RecyclerView.ViewHolder row = crops == null ? null : crops.findViewHolderForAdapterPosition(0);
            return row != null && "Maize".equals(((TextView) row.itemView.findViewById(R.id.cropName_new)).getText().toString());
        });
    }

    @Test
    public void cameraOpensOnlyWithTheCameraPermission() {
        MainMapScreen map = MapSteps.openMap();
        CollectInformationScreen form = formFor(map, MapSteps.FREE_PARCEL, "12//2 Selected");
        String media = "android.permission.READ_MEDIA_IMAGES";
        // Both permissions start denied, so the soil image click must ask for CAMERA first.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, media);
        form.findViewById(R.id.soilImage1).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        // Media is then granted, but the delivered result reports CAMERA denied. With the camera
        // refused, no capture intent may be started even though media access was granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(media);
        form.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA, media},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertNull(started(form, MediaStore.ACTION_IMAGE_CAPTURE));
    }

    /**
     * Shared entry for tests that start a new survey. It taps the parcel, waits for the given
     * selection label, presses the data button and returns the form that the map starts.
     */
    private static CollectInformationScreen formFor(MainMapScreen map, com.esri.arcgisruntime.geometry.Point parcel, String selected) {
        tap(map, parcel);
        shows(map, selected);
        map.findViewById(R.id.fab_data_button).performClick();
        return next(map, CollectInformationScreen.class);
    }

    /** Kharif, the Cereals type, those crops, 2 kanal 5 marla and a photo for each, whose class the row shows. */
    private static void fill(CollectInformationScreen form, String... crops) {
        // The season choice comes first. Each later list appears only once the choice before it
        // has loaded, hence the waits between steps.
        form.findViewById(R.id.radia_id2).performClick();
        until("the crop types", () -> form.findViewById(R.id.crop_type_ll_layout).getVisibility() == View.VISIBLE);
        choose(form.findViewById(R.id.crop_type_multiple), "Cereals");
        until("the crop names", () -> form.findViewById(R.id.crop_name_ll_layout).getVisibility() == View.VISIBLE);
        choose(form.findViewById(R.id.crop_name_multiple), crops);
        RecyclerView rows = form.findViewById(R.id.cropNameRecyclerView);
        // Rows are filled in adapter order. row copies i so the lambdas capture an effectively
        // final value. Each row's class label is awaited before the next row's photo is taken.
        for (int i = 0; i < crops.length; i++) {
            int row = i;
            until("crop row " + row, () -> rows.findViewHolderForAdapterPosition(row) != null);
            View item = rows.findViewHolderForAdapterPosition(row).itemView;
            ((EditText) item.findViewById(R.id.kanal_area_edit_text)).setText("2");
            ((EditText) item.findViewById(R.id.marla_area_edit_text)).setText("5");
            item.findViewById(R.id.capture_image_view).performClick();
            // Every crop photo is mustard yellow, so every row must end up showing Mustard.
            photo(form, MUSTARD_YELLOW);
            until("the crop's class", () -> rows.findViewHolderForAdapterPosition(row) != null
                    && "Mustard".equals(((TextView) rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.crop_name_pre)).getText().toString()));
        }
    }

    /** Ticks those names (or the row) in a multi-select spinner's dialog and confirms. */
    private static void choose(MultiSpinnerSearch spinner, Object... names) {
        spinner.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.findViewById(R.id.multi_spinner_list);
        for (Object name : names) {
            // An Integer is used directly as the row. Any other name is compared with equals
            // against each item, and the search stops at the first match. A name must be in the
            // list for a valid row to be found.
            int row = name instanceof Integer ? (Integer) name : -1;
            for (int i = 0; row < 0 && i < list.getCount(); i++) if (name.equals(list.getItemAtPosition(i))) row = i;
            // performItemClick needs a row view, so one is built from the adapter for that
            // position.
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        }
        // Confirms the dialog once all the names are ticked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
