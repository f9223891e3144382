/*
 * Tests the map in "village_assign" mode. After login, a message counts the officer's assigned
 * villages and the drawer header shows the user name. A free parcel is surveyed online with that
 * name recorded, and the drawer's outbox opens the old flow's OfflineRecordScreenOld. Two more
 * cases cover a tap before a location fix, which is refused, and an officer with no villages, who
 * gets a message and no map. BackendStandIn is reset after each test.
 */
package com.dornelix.gfasal.normal_survey_module.old_flow.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static support.TestSupport.next;
import static support.TestSupport.until;

import android.app.Dialog;
import android.widget.TextView;

import com.dornelix.gfasal.R;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;
import support.TestSupport;

/** The village-assignment map: the user's assigned villages, the survey and its outbox. */
@RunWith(RobolectricTestRunner.class)
public class DistrictMapScreenVillageAssignModeTest {
    /** The app mode and limits set here must not reach other tests. */
    @After
    public void backToTheSeed() {
        BackendStandIn.reset();
    }


    @Test
    public void assignedVillagesAreSurveyedOnlineAndTheOutboxIsTheOldOne() throws Exception {
        DistrictMapScreenVillageAssignMode map = OldFlowSteps.openMap("village_assign", DistrictMapScreenVillageAssignMode.class);
        // The count in this message comes from the officer's assignment, two villages here.
        TestSupport.shows(map, "You have 2 village assigned");
        NavigationView drawer = map.findViewById(R.id.nv);
        assertEquals("Amit Kumar", ((TextView) drawer.getHeaderView(0).findViewById(R.id.username_new)).getText().toString());

        Dialog form = OldFlowSteps.form(map, OldFlowSteps.FREE, "12//2 Selected");
        OldFlowSteps.cameraDenied(map, form);
        OldFlowSteps.fill(map, form, "Bajra");
        TestSupport.confirm(form.findViewById(R.id.submit_button_dialog));
        until("the record accepted", () -> "Data Update Success ".equals(ShadowToast.getTextOfLatestToast()));
        // The backend's copy of the surveyed parcel carries the chosen crop.
        JSONObject parcel = OldFlowSteps.parcel(2);
        assertEquals("Bajra", parcel.getString("crop_kharif"));
        // The record's user_mobile field holds the same user name the drawer header shows.
        assertEquals("Amit Kumar", parcel.getString("user_mobile"));

        drawer.getMenu().performIdentifierAction(R.id.outbox, 0);
        // This mode's outbox item starts the old flow's outbox screen, not the new one.
        assertEquals(OfflineRecordScreenOld.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTapBeforeTheFirstFixIsOutOfRange() {
        DistrictMapScreenVillageAssignMode map = OldFlowSteps.openMapBeforeAFix("village_assign", DistrictMapScreenVillageAssignMode.class);
        TestSupport.tap(map, OldFlowSteps.FREE);
        TestSupport.shows(map, "Warning : Select a point in range");
    }

    @Test
    public void anOfficerWithoutVillagesIsToldSo() {
        // seed officer 9876500004 of the same department has no district or villages assigned
        DistrictMapScreenVillageAssignMode map = next(OldFlowSteps.pickArea("village_assign", "9876500004"), DistrictMapScreenVillageAssignMode.class);
        until("the message", () -> ShadowToast.showedToast("No Village Assigned"));
        // When no village is assigned, the map view is left with no map set.
        assertNull(((MapView) map.findViewById(R.id.districtMapView)).getMap());
    }
}
