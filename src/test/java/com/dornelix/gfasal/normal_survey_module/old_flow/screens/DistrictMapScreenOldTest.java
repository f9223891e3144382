/*
 * Runs the old flow's district map in "old" mode through OldFlowSteps. Drawer items switch the
 * basemap, start area choice, open the about page and log out. Tapping a surveyed parcel shows its
 * crop and photo, and a tap outside the range circle around the device is refused. A free parcel's
 * dialog form is then filled and submitted, and the backend's copy of that parcel is checked. A
 * second test shows that a tap made before any location fix counts as out of range. BackendStandIn
 * is reset after each test.
 */
package com.dornelix.gfasal.normal_survey_module.old_flow.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.until;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.working_area_selection.ChooseAreaScreen;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.network2.PreferenceHelper;

import stubs.backend.BackendStandIn;
import support.TestSupport;

/** The district map of the old flow: its drawer, a surveyed parcel's details and an online survey. */
@RunWith(RobolectricTestRunner.class)
public class DistrictMapScreenOldTest {
    /** The app mode and limits set here must not reach other tests. */
    @After
    public void backToTheSeed() {
        BackendStandIn.reset();
    }


    @Test
    public void surveyedParcelShowsItsCropAndPhotoAndASelectedOneIsSubmittedOnline() throws Exception {
        DistrictMapScreenOld map = OldFlowSteps.openMap("old", DistrictMapScreenOld.class);
        // The bottom text joins the stored district, tehsil and village names with commas.
        assertEquals("Ludhiana,Ludhiana West,Rampur", ((TextView) map.findViewById(R.id.bottom_text)).getText().toString());
        // Waiting for this toast ensures the crop catalogue has loaded before the form is filled.
        until("the crop catalogue", () -> ShadowToast.showedToast("Offline Data Loading Successfully"));
        NavigationView drawer = map.findViewById(R.id.nv);
        drawer.getMenu().performIdentifierAction(R.id.nav_topo, 0);
        assertEquals("TOPOGRAPHIC", ((MapView) map.findViewById(R.id.districtMapView)).getMap().getBasemap().getName());
        drawer.getMenu().performIdentifierAction(R.id.changeLocation, 0);
        // Each drawer item's intent is read right after its tap, because getNextStartedActivity
        // removes the intent it returns.
        assertEquals(ChooseAreaScreen.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        drawer.getMenu().performIdentifierAction(R.id.about_us, 0);
        assertEquals("https://www.mapping-centre.example/", shadowOf(map).getNextStartedActivity().getDataString());

        TestSupport.tap(map, OldFlowSteps.SURVEYED);
        until("the parcel's details", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.crop_name_tv) != null);
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Muraba//khasra No : 12//6", ((TextView) details.findViewById(R.id.khasra_murba_number_tv)).getText().toString());
        assertEquals("Crop Name : Paddy", ((TextView) details.findViewById(R.id.crop_name_tv)).getText().toString());
        // The photo loads after the dialog's text, so the test polls for the drawable.
        until("the parcel's photo", () -> ((ImageView) details.findViewById(R.id.image_view_for_crop)).getDrawable() != null);
        details.dismiss();

        // about 290 m east of the device, outside the 100 m range circle
        TestSupport.tap(map, new Point(75.85300, 30.89980, SpatialReferences.getWgs84()));
        TestSupport.shows(map, "Warning : Select a point in range");

        // Selects the free parcel, waits for its label and returns the dialog form.
        Dialog form = OldFlowSteps.form(map, OldFlowSteps.FREE, "12//2 Selected");
        assertEquals("12//2 , ", ((TextView) form.findViewById(R.id.khasra_number_dialog)).getText().toString());
        // Submitting the form before any field is set is refused with a season prompt.
        form.findViewById(R.id.submit_button_dialog).performClick();
        TestSupport.shows(map, "Select Season");
        OldFlowSteps.cameraDenied(map, form);
        OldFlowSteps.fill(map, form, "Maize");
        TestSupport.confirm(form.findViewById(R.id.submit_button_dialog));
        // The success toast text ends with a space, and equals needs it exactly.
        until("the record accepted", () -> "Data Update Success ".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, map.findViewById(R.id.fab_data_button).getVisibility());

        // parcel(2) reads the backend's copy of the parcel just surveyed. It must now be marked
        // UPDATE, hold the Maize crop and point to an uploaded image path.
        JSONObject parcel = OldFlowSteps.parcel(2);
        assertEquals("UPDATE", parcel.getString("u_status"));
        assertEquals("Maize", parcel.getString("crop_kharif"));
        assertTrue(parcel.getString("image1").startsWith("/image/img-"));

        drawer.getMenu().performIdentifierAction(R.id.LogoutM, 0);
        // Logging out removes login_status from preferences.
        assertNull(PreferenceHelper.getString(map, "login_status"));
    }

    @Test
    public void aTapBeforeTheFirstFixIsOutOfRange() {
        // The map opens without a device location, so no point can be in range.
        DistrictMapScreenOld map = OldFlowSteps.openMapBeforeAFix("old", DistrictMapScreenOld.class);
        TestSupport.tap(map, OldFlowSteps.FREE);
        TestSupport.shows(map, "Warning : Select a point in range");
    }
}
