package app.survey;

import static org.junit.Assert.assertTrue;

import com.dornelix.gfasal.normal_survey_module.room_database.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** The outboxes read back every value the offline saves wrote, each in its own field; Room refuses the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RoomDatabaseTest {
    private AppDatabase db;

    private static <T> T off(Callable<T> job) throws Exception {
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    /** A row whose every text field holds its own name, and whose image holds some bytes. */
    private static <T> T named(T row) throws IllegalAccessException {
        for (Field f : row.getClass().getFields()) {
            if (f.getType() == String.class) f.set(row, f.getName());
            if (f.getType() == byte[].class) f.set(row, new byte[]{1, 2, 3});
        }
        return row;
    }

    /** Every text and image field of the row read back holds what was written (the key aside). */
    private static void assertReadBack(Object written, Object read) throws IllegalAccessException {
        for (Field f : written.getClass().getFields()) {
            if (f.getType() != int.class) assertTrue(f.getName(), Objects.deepEquals(f.get(written), f.get(read)));
        }
    }

    @Before
    @After
    public void empty() throws Exception {
        off(() -> {
            db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
            db.clearAllTables();
            return null;
        });
    }

    @Test
    public void outboxesReadBackEveryValueTheOfflineSavesWrote() throws Exception {
        FasalRecord survey = named(new FasalRecord());
        FasalRecordOld old = named(new FasalRecordOld());
        off(() -> {
            db.getSurveyDao().insertAll(new ArrayList<>(List.of(survey)));
            db.getOfflineRecordDao().insertAll(new ArrayList<>(List.of(old)));
            return null;
        });
        assertReadBack(survey, off(db.getSurveyDao()::getAll).get(0));
        assertReadBack(old, off(db.getOfflineRecordDao()::getAll).get(0));
    }
}
