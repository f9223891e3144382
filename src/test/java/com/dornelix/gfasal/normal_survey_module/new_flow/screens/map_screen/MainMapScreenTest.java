/*
 * Checks the survey map that MapSteps.openMap opens, with the device at the centre of the free
 * parcel 12//2. One test taps parcels: the free one toggles selection and the data button, and a
 * far point is refused as out of range. The surveyed 12//6 opens a dialog of its recorded crops
 * whose edit button starts an edit launch, and the outbox item starts the offline screen. Both
 * photo adapters are rebound on one holder to show that a photo-less record replaces the previous
 * image. The second test opens a district with no layer and uses the menu and the live-location
 * button.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.offline_data.OfflineRecordScreen;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.crops.adapters.CropSummaryAdapter;
import app.crops.adapters.FasalAdapter;
import app.network2.PreferenceHelper;
import app.survey.FasalRecord;
import models.CropRecord;
import stubs.backend.BackendStandIn;
import support.TestSupport;

/** The survey map: parcels selected in range, a surveyed parcel's crops, the outbox and live location. */
@RunWith(RobolectricTestRunner.class)
public class MainMapScreenTest {

    @Test
    public void selectsParcelsInRangeAndShowsTheCropsOfASurveyedOne() {
        MainMapScreen map = MapSteps.openMap();
        // The bottom bar joins the stored district, tehsil and village names with commas.
        assertEquals("Ludhiana,Ludhiana West,Rampur", ((TextView) map.findViewById(R.id.bottom_text)).getText().toString());
        View data = map.findViewById(R.id.fab_data_button);

        TestSupport.tap(map, MapSteps.FREE_PARCEL);
        TestSupport.shows(map, "12//2 Selected");
        assertEquals(View.VISIBLE, data.getVisibility());
        // A second tap on the same parcel clears its selection, and the data button hides again.
        TestSupport.tap(map, MapSteps.FREE_PARCEL);
        TestSupport.shows(map, "12//2 UnSelected");
        until("the data button hidden", () -> data.getVisibility() != View.VISIBLE);

        // about 290 m east of the device, outside the 100 m range circle
        TestSupport.tap(map, new Point(75.85300, 30.89980, SpatialReferences.getWgs84()));
        TestSupport.shows(map, "Warning : Select a point in range");

        TestSupport.tap(map, MapSteps.SURVEYED_PARCEL);
        // The wait ends only when the latest dialog is the one that holds the submitted-crop list.
        until("the parcel's crops", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.submitted_crop_recyclerview) != null);
        Dialog crops = ShadowDialog.getLatestDialog();
        RecyclerView list = crops.findViewById(R.id.submitted_crop_recyclerview);
        until("the recorded crop", () -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Muarba//Khasra No - 12//6", ((TextView) crops.findViewById(R.id.khasra_murba_name_new)).getText().toString());
        assertEquals("Paddy", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cropName_new)).getText().toString());
        // the card, recycled for a crop recorded without a photo, no longer shows the paddy photo
        CropSummaryAdapter.CropViewHolder card = (CropSummaryAdapter.CropViewHolder) list.findViewHolderForAdapterPosition(0);
        Drawable paddy = ((ImageView) card.itemView.findViewById(R.id.image_new)).getDrawable();
        // This record's photo field is the string "null", and rebinding position 0 of a new
        // adapter into the paddy card must replace its drawable.
        new CropSummaryAdapter(map, new ArrayList<>(Collections.singletonList(new CropRecord("Rabi", "Cereals", "Wheat", "2", "5",
                "Amit Kumar", "9876500001", "null", "2")))).onBindViewHolder(card, 0);
        assertNotSame(paddy, ((ImageView) card.itemView.findViewById(R.id.image_new)).getDrawable());
        crops.findViewById(R.id.edit_crop_image_new).performClick();
        // The edit launch carries its values in a BUNDLE extra: the mode edit and a one-element
        // delete list holding "1".
        Bundle edit = shadowOf(map).getNextStartedActivity().getBundleExtra("BUNDLE");
        assertEquals("edit", edit.getString("mode"));
        assertEquals(Collections.singletonList("1"), edit.getStringArrayList("DELETE_RECORD_ARRAY_LIST"));

        ((NavigationView) map.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.outbox, 0);
        Intent outbox = shadowOf(map).getNextStartedActivity();
        assertEquals(OfflineRecordScreen.class.getName(), outbox.getComponent().getClassName());
        // so does an outbox row recycled for a record saved without a photo
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ((BitmapDrawable) paddy).getBitmap().compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        FasalRecord shot = new FasalRecord(), none = new FasalRecord();
        shot.base64String = Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT);
        none.base64String = "null";
        FasalAdapter rows = new FasalAdapter(map, new ArrayList<>(Arrays.asList(shot, none)));
        // The crop list serves only as a parent for inflating the row; binding rows 0 and then 1
        // into one holder mimics recycling.
        FasalAdapter.FasalViewHolder row = rows.onCreateViewHolder(list, 0);
        rows.onBindViewHolder(row, 0);
        Drawable shown = ((ImageView) row.itemView.findViewById(R.id.image1)).getDrawable();
        rows.onBindViewHolder(row, 1);
        assertNotSame(shown, ((ImageView) row.itemView.findViewById(R.id.image1)).getDrawable());
        map.findViewById(R.id.live_location_fab_button).performClick();
        assertEquals("Your live location", ShadowToast.getTextOfLatestToast());

        // 12//1 has a registration date (reg_date, a date field of the feature service)
        TestSupport.tap(map, new Point(75.84960, 30.89980, SpatialReferences.getWgs84()));
        TestSupport.shows(map, "12//1 Selected");
    }

    @Test
    public void aDistrictWithoutALayerLeavesTheMenuAndLiveLocationUsable() {
        BackendStandIn.reset();
        Activity chooser = TestSupport.startApp();
        String[] stored = {"login_status", "true", "dept_code", "01", "dis_code_store", "03", "dis_name_store", "Karnal",
                "teh_code_store_name", "", "village_code_store_name", ""};
        // The array holds pairs of key and value, and i steps by 2, so district 03 (Karnal) is
        // stored with empty tehsil and village names.
        for (int i = 0; i < stored.length; i += 2) PreferenceHelper.putString(chooser, stored[i], stored[i + 1]);
        MainMapScreen map = Robolectric.buildActivity(MainMapScreen.class).setup().get();
        // District 03 has no layer, so the map reports that instead of loading parcels.
        TestSupport.toast("No layer found for district 03");

        ((NavigationView) map.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.nav_topo, 0);
        map.findViewById(R.id.live_location_fab_button).performClick();
    }
}
