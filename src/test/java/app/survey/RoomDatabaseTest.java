package app.survey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dornelix.gfasal.normal_survey_module.room_database.AppDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Rows written through each DAO read back column by column; Room refuses the main thread. */
@RunWith(RobolectricTestRunner.class)
public class RoomDatabaseTest {
    private AppDatabase db;

    private static <T> T off(Callable<T> job) throws Exception {
        return Executors.newSingleThreadExecutor().submit(job).get();
    }

    private static void write(Runnable job) throws Exception {
        Executors.newSingleThreadExecutor().submit(job).get();
    }

    /** Every column of the table's single row holds its own name (uid and image aside). */
    private void assertColumnsHoldTheirNames(String table) throws Exception {
        off(() -> {
            try (Cursor c = db.query("SELECT * FROM " + table, null)) {
                assertTrue(c.moveToFirst());
                for (String column : c.getColumnNames()) {
                    if (!column.equals("uid") && !column.equals("image")) {
                        assertEquals(column, c.getString(c.getColumnIndex(column)));
                    }
                }
                assertEquals(1, c.getCount());
            }
            return null;
        });
    }

    private static void assertSameFields(Object expected, Object actual) throws Exception {
        for (Field f : expected.getClass().getFields()) {
            assertTrue(f.getName(), Objects.deepEquals(f.get(expected), f.get(actual)));
        }
    }

    @Before
    public void open() throws Exception {
        db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        write(() -> db.clearAllTables());
    }

    @After
    public void empty() throws Exception {
        write(() -> db.clearAllTables());
    }

    @Test
    public void surveyRecordKeepsItsColumnsAndUidWhenCopiedForTheOutbox() throws Exception {
        String[] c = {"DateTime", "ObjectId", "MurabaNumber", "CropSeason", "CropType", "CropName", "KArea",
                "MArea", "Remarks", "img_path_1", "latitude", "longitude", "n_d_code", "n_t_code", "n_v_code",
                "UploadTimeStamp", "year", "base64string", "khasraNumber", "n_d_name", "n_t_name", "n_v_name",
                "irrigation_type", "irrigation_source", "mfmb_crop", "mfmb_reg_data", "unique_survey_id",
                "model_predicted_crop", "model_accuracy", "form_time", "image_time", "soil_color", "soil_image1",
                "soil_image2", "crop_variety"};
        // As CollectInformationScreen builds a row.
        FasalRecord row = new FasalRecord(c[0], c[1], c[2], c[3], c[4], c[5], c[6], c[7], c[8], c[9], c[10],
                c[11], c[12], c[13], c[14], c[15], c[16], c[17], c[18], c[19], c[20], c[21], c[22], c[23], c[24],
                c[25], c[26], c[27], c[28], c[29], c[30], c[31], c[32], c[33], c[34]);
        DepartmentDao dao = db.getSurveyDao();
        write(() -> dao.insertAll(new ArrayList<>(Arrays.asList(row))));
        assertColumnsHoldTheirNames("DepartmentFasal");

        FasalRecord item = off(dao::getAll).get(0);
        assertTrue(item.uid > 0);
        // As OfflineRecordScreen copies it.
        FasalRecord copy = new FasalRecord(item.uid, item.getServerId(), item.getFarmerId(),item.getRemarks(),
                item.getDistrictName(), item.getTehsilName(), item.getVillageName(), item.getKhasraNo(), item.getLatitude(),
                item.getSoilType(), item.getRecordType(), item.getPhotoPath(), item.getSignaturePath(), item.getCropName(),
                item.getCropVariety(), item.getCropArea(),  item.getAreaSize(), item.getIrrigationSource(),
                item.getIrrigationType(), item.getSeason(), item.getLandOwnerName(), item.getLandOwnerMobile(), item.getKharabaPercent(),
                item.getPointLat(), item.getPointLng(), item.getSurveyDate(), item.getSurveyTime(), item.getCreatedAt(),
                item.getStatus(),item.getSurveyorId(),item.getAccuracy(),item.getAltitude(),item.getFormType(),item.getUnitCode(),
                item.getPlotCode(),item.getNote());
        assertSameFields(item, copy);

        // The uploaded copy deletes its own row.
        write(() -> dao.delete(copy));
        assertEquals(0, off(dao::getAll).size());
    }

    @Test
    public void oldRecordKeepsItsColumnsWhenCopiedAndDeleteAllEmptiesTheTable() throws Exception {
        byte[] image = {1, 2, 3};
        // As DistrictMapScreenOld builds a row.
        FasalRecordOld row = new FasalRecordOld("DateTime", "ObjectId", "MurbaKhasara", "CropSeason", "CropType",
                "CropName", "ExtraCropName", "Remarks", "img_path_1", "latitude", "longitude", "UploadTimeStamp",
                image);
        FasalDao dao = db.getOfflineRecordDao();
        write(() -> dao.insertAll(new ArrayList<>(Arrays.asList(row, row))));
        List<FasalRecordOld> rows = off(dao::getAll);
        assertEquals(2, rows.size());
        FasalRecordOld fasalRecord = rows.get(0);
        assertArrayEquals(image, fasalRecord.getImage());
        // As OfflineRecordScreenOld copies it; the upload reads the extra crop from variety.
        FasalRecordOld copy = new FasalRecordOld(
                fasalRecord.id, fasalRecord.getCreatedAt(),
                fasalRecord.getRecordId(), fasalRecord.getStatus(), fasalRecord.getProjType(), fasalRecord.getProject(),
                fasalRecord.getCrop(), fasalRecord.getRemarks(), fasalRecord.getGeoflag(),
                fasalRecord.getImagePath(),
                fasalRecord.getVariety(), fasalRecord.getLocation(), fasalRecord.getModeReason(), fasalRecord.getImage());
        assertSameFields(fasalRecord, copy);
        assertEquals("ExtraCropName", copy.variety);

        write(() -> dao.deleteAll());
        assertEquals(0, off(dao::getAll).size());
        write(() -> dao.insertAll(new ArrayList<>(Arrays.asList(row))));
        assertColumnsHoldTheirNames("Fasal");
    }

    @Test
    public void cropCatalogueAnswersBySeasonAndType() throws Exception {
        CropDao dao = db.getFormDao();
        off(() -> {
            dao.insertAll(new ArrayList<>(Arrays.asList(new CommodityEntry("Kharif", "Cereal", "Paddy"),
                    new CommodityEntry("Kharif", "Pulse", "Moong"), new CommodityEntry("Rabi", "Cereal", "Wheat"))));
            return null;
        });
        assertEquals(Arrays.asList("Kharif", "Kharif", "Rabi"), off(dao::getCropSeasons));
        assertEquals(Arrays.asList("Cereal", "Pulse"), off(() -> dao.getCropTypesBySeason("kharif")));
        assertEquals(Arrays.asList("Paddy", "Moong"), off(() -> dao.getCropNamesBySeason("Kharif")));
        assertEquals(Arrays.asList("Wheat"), off(() -> dao.getCropNamesBySeasonAndType("Rabi", "Cereal")));
    }
}
