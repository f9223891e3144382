/*
 * Tests the outbox screen. saveOffline replaces the local survey table's rows with one wheat row
 * for each khasra id. uploadAll waits for the ticker and the list to show a count, taps upload,
 * and waits for the count left. One test uploads two rows, checks the server's record for 011,
 * then adds a row and uploads again after a resume; the other holds the AsyncTask queue during a
 * resume and lets a refused row stay.
 */
package com.dornelix.gfasal.normal_survey_module.new_flow.screens.offline_data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.AsyncTask;

import androidx.recyclerview.widget.RecyclerView;

import com.dornelix.gfasal.R;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen.MainMapScreen;
import com.dornelix.gfasal.normal_survey_module.new_flow.screens.map_screen.MapSteps;
import com.dornelix.gfasal.normal_survey_module.room_database.AppDatabase;
import com.google.android.material.navigation.NavigationView;
import com.robinhood.ticker.TickerView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import app.survey.DepartmentDao;
import app.survey.FasalRecord;
import stubs.backend.BackendStandIn;
import support.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OfflineRecordScreenTest {
    @After
    public void seedParcels() {
        BackendStandIn.reset(); // the uploads marked parcels as surveyed
    }

    /** Rows as the survey form saves them offline, one crop each, for those seed parcels. */
    static void saveOffline(Context context, String... khasraIds) throws InterruptedException {
        // Every row has the same values apart from the khasra id, all in village 010101.
        ArrayList<FasalRecord> rows = new ArrayList<>();
        for (String khasraId : khasraIds) {
            rows.add(new FasalRecord("1", khasraId, "12", "Rabi", "Cereal", "Wheat", "2", "5", "", "", "30.8998", "75.8496",
                    "01", "0101", "010101", "2024-11-01", "2024", "", "1", "Ludhiana", "Ludhiana West", "Rampur", "Canal", "Tubewell",
                    "", "", "SRV-1", "wheat", "0.9", "", "", "", "", "", ""));
        }
        // The database work runs on its own thread, and join holds the test until the rows are
        // stored, so the screen opened next reads them.
        Thread insert = new Thread(() -> {
            DepartmentDao outbox = AppDatabase.getInstance(context).getSurveyDao();
            for (FasalRecord left : outbox.getAll()) outbox.delete(left); // rows other tests left
            outbox.insertAll(rows);
        });
        insert.start();
        insert.join();
    }

    static void uploadAll(OfflineRecordScreen outbox, int rows, String left) {
        RecyclerView list = outbox.findViewById(R.id.recyclerView);
        TickerView total = outbox.findViewById(R.id.total_offline_record);
        // The ticker shows the count as text, so rows is compared as a string alongside the
        // adapter's item count.
        TestSupport.until(rows + " offline rows", () -> String.valueOf(rows).equals(total.getText()) && list.getAdapter().getItemCount() == rows);
        outbox.findViewById(R.id.upload_data).performClick();
        // left stays a string for the ticker and is parsed for the adapter count; "0" means every
        // row was sent.
        TestSupport.until(left + " rows left", () -> left.equals(total.getText()) && list.getAdapter().getItemCount() == Integer.parseInt(left));
    }

    @Test
    public void uploadedRecordsLeaveTheOutboxBatchAfterBatch() throws Exception {
        MainMapScreen map = MapSteps.openMap();
        saveOffline(map, "011", "012");
        ((NavigationView) map.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.outbox, 0);
        ActivityController<OfflineRecordScreen> outbox = Robolectric.buildActivity(OfflineRecordScreen.class,
                TestSupport.started(map, OfflineRecordScreen.class.getName())).setup();
        uploadAll(outbox.get(), 2, "0");
        JSONObject uploaded = MapSteps.recordsOf(map, "011").getJSONObject(0);
        String[] sent = {"crop_season", "Rabi", "crop_type", "Cereal", "crop_name", "Wheat", "kanal", "2", "marla", "5"};
        // The sent array holds field and value pairs, so stepping by 2 compares five values with
        // the server's first record for 011.
        for (int i = 0; i < sent.length; i += 2) assertEquals(sent[i + 1], uploaded.getString(sent[i]));

        saveOffline(map, "013");
        // Pausing and resuming reloads the outbox, which now holds only the new 013 row.
        outbox.pause().resume();
        uploadAll(outbox.get(), 1, "0");
        assertTrue(outbox.get().findViewById(R.id.upload_data).isEnabled());
    }

    /** Coming back while the list is still read lists each record once; a refused record stays for another try. */
    @Test
    public void aRefusedRecordIsListedOnceAndCanBeSentAgain() throws Exception {
        MainMapScreen map = MapSteps.openMap();
        saveOffline(map, "011", "999"); // the server knows no parcel 999
        ((NavigationView) map.findViewById(R.id.nv)).getMenu().performIdentifierAction(R.id.outbox, 0);
        CountDownLatch slowRead = new CountDownLatch(1), read = new CountDownLatch(1);
        // AsyncTask.execute uses the serial default executor, so this task blocks on slowRead and
        // holds back every AsyncTask job queued after it while setup and the extra resume run.
        AsyncTask.execute(() -> { try { slowRead.await(); } catch (InterruptedException ignored) { } });
        ActivityController<OfflineRecordScreen> outbox = Robolectric.buildActivity(OfflineRecordScreen.class,
                TestSupport.started(map, OfflineRecordScreen.class.getName())).setup().pause().resume();
        slowRead.countDown();
        // This job runs only after everything queued before it, so when read opens, those jobs
        // have all finished.
        AsyncTask.execute(read::countDown);
        read.await();
        // Parcel 999 is refused, so one of the two rows stays and the ticker ends at 1.
        uploadAll(outbox.get(), 2, "1");
        TestSupport.toast("Khasra 999 not found");
        TestSupport.until("the button back", () -> outbox.get().findViewById(R.id.upload_data).isEnabled());
    }
}
