/*
 * Tests the old flow's offline path with offline_point_count set to 1. A first offline save is
 * stored and drawn as a marker, and a second save hits the cap. The old outbox then lists the
 * stored parcel and uploads it, so the backend parcel gets its crop. A second upload reports there
 * is no data. emptyOutbox clears the Room database before each test, and backToTheSeed resets the
 * backend after it.
 */
package com.dornelix.gfasal.normal_survey_module.old_flow.screens;

import static org.junit.Assert.assertEquals;
import static support.TestSupport.next;
import static support.TestSupport.toast;
import static support.TestSupport.until;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.room_database.AppDatabase;
import com.esri.arcgisruntime.geometry.Point;
import com.esri.arcgisruntime.geometry.SpatialReferences;
import com.esri.arcgisruntime.mapping.view.MapView;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendStandIn;
import support.TestSupport;

/** The old flow's offline save (capped by the common config) and the old outbox that uploads it. */
@RunWith(RobolectricTestRunner.class)
public class OfflineRecordScreenOldTest {
    /** The app mode and limits set here must not reach other tests. */
    @After
    public void backToTheSeed() {
        BackendStandIn.reset();
    }

    /** The cap counts stored records, so none left by an earlier test may be there. */
    @Before
    public void emptyOutbox() throws Exception {
        // Room refuses clearAllTables on the main thread, so the clear runs on a worker thread.
        // join holds the test until the tables are empty.
        Thread clear = new Thread(() -> AppDatabase.getInstance(RuntimeEnvironment.getApplication()).clearAllTables());
        clear.start();
        clear.join();
    }

    /** Seed parcel 12//1, 38 m west of the device. */
    private static final Point WEST = new Point(75.84960, 30.89980, SpatialReferences.getWgs84());

    @Test
    public void savedSurveysAreCappedShownOnTheMapAndUploadedFromTheOutbox() throws Exception {
        // The extra key and value set offline_point_count to 1 in the common config, so at most
        // one record can be stored.
        DistrictMapScreenOld map = OldFlowSteps.openMap("old", DistrictMapScreenOld.class, "offline_point_count", "1");
        Dialog form = OldFlowSteps.form(map, OldFlowSteps.FREE, "12//2 Selected");
        OldFlowSteps.fill(map, form, "Paddy");
        TestSupport.confirm(form.findViewById(R.id.save_offline_data));
        toast("Data saved successfully");
        MapView view = map.findViewById(R.id.districtMapView);
        // Storing the record adds one graphic to the map's second graphics overlay.
        until("the stored point's marker", () -> view.getGraphicsOverlays().get(1).getGraphics().size() == 1);

        Dialog second = OldFlowSteps.form(map, WEST, "12//1 Selected");
        OldFlowSteps.fill(map, second, "Maize");
        TestSupport.confirm(second.findViewById(R.id.save_offline_data));
        // With one record already stored, the cap of 1 is reached and the second save is refused.
        toast("Offline Storage Limit Reach To Max");

        ((NavigationView) map.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.outbox, 0);
        OfflineRecordScreenOld outbox = next(map, OfflineRecordScreenOld.class);
        RecyclerView list = outbox.findViewById(R.id.recyclerView);
        until("the stored record", () -> list.findViewHolderForAdapterPosition(0) != null);
        // Only the first save is listed, under muraba 12//2.
        assertEquals("12//2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.muraba)).getText().toString());
        outbox.findViewById(R.id.upload_data).performClick();
        // The upload's toast text contains two spaces, matched exactly.
        toast("Data  Inserted");
        // A successful upload empties the list, and the backend parcel now holds the stored crop,
        // Paddy.
        until("the emptied outbox", () -> list.getAdapter().getItemCount() == 0);
        JSONObject parcel = OldFlowSteps.parcel(2);
        assertEquals("Paddy", parcel.getString("crop_kharif"));

        outbox.findViewById(R.id.upload_data).performClick();
        // With nothing left stored, a second upload shows only this toast.
        assertEquals("No Offline Data Available", ShadowToast.getTextOfLatestToast());
    }
}
