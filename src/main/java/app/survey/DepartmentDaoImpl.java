/*
 * Implements DepartmentDao on a RoomDatabase by mapping each FasalRecord to the 36 columns of
 * DepartmentFasal and back. The constructor prepares statements that are reused across calls.
 * insertAll runs the replace adapter over a list, and delete runs the deletion adapter. Each runs
 * inside its own transaction, which is rolled back if a statement throws. getAll acquires a pooled
 * query, resolves every column index by name, copies each row into a new FasalRecord, and closes
 * the cursor and releases the statement on every exit. The column order in the insert SQL, the
 * placeholder numbers in bind and the names read in getAll must stay in step.
 */
package app.survey;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DepartmentDaoImpl implements DepartmentDao {
	// Shared by every adapter and statement built in the constructor; all reads and transactions
	// run on it.
	private final RoomDatabase database;

	// Used by insertAll; a row whose key already exists is replaced.
	private final EntityInsertionAdapter<FasalRecord> replaceAdapter;

	private final EntityInsertionAdapter<FasalRecord> abortAdapter;

	// Used by delete. It matches rows by uid alone, so the other fields of the passed record play
	// no part.
	private final EntityDeletionOrUpdateAdapter<FasalRecord> deletionAdapter;

	private final SharedSQLiteStatement deleteByUidStatement;

	private final SharedSQLiteStatement deleteAllStatement;

	// Adapters and statements are built once per DAO and bound again on each call, so their SQL
	// text stays fixed for the life of the DAO.
	public DepartmentDaoImpl(RoomDatabase database) {
		this.database = database;
		replaceAdapter = new EntityInsertionAdapter<FasalRecord>(database) {
			@Override
			public String createQuery() {
				// nullif turns a uid of 0 into NULL, which lets SQLite assign a new key when uid
				// is an integer primary key. A nonzero uid that matches an existing row makes OR
				// REPLACE delete that row and insert this one in its place.
				return "INSERT OR REPLACE INTO `DepartmentFasal` (`uid`,`DateTime`,`ObjectId`,`MurabaNumber`,`CropSeason`,`CropType`,`CropName`,`KArea`,`MArea`,`Remarks`,`img_path_1`,`latitude`,`longitude`,`n_d_code`,`n_t_code`,`n_v_code`,`UploadTimeStamp`,`year`,`base64string`,`khasraNumber`,`n_d_name`,`n_t_name`,`n_v_name`,`irrigation_type`,`irrigation_source`,`mfmb_crop`,`mfmb_reg_data`,`unique_survey_id`,`model_predicted_crop`,`model_accuracy`,`form_time`,`image_time`,`soil_color`,`soil_image1`,`soil_image2`,`crop_variety`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			// All 36 placeholders are bound on every call, so no value from the previous entity
			// can remain on the reused statement.
			@Override
			public void bind(SupportSQLiteStatement stmt, FasalRecord value) {
				// uid is bound as a long with no null check. Placeholder 1 lines up with uid, the
				// first column listed in createQuery.
				stmt.bindLong(1, value.uid);
				// Each text field goes to bindNull when null, because bindString rejects null. The
				// same pattern repeats for placeholders 2 through 36.
				if (value.dateTime == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.dateTime);
				}
				if (value.objectId == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.objectId);
				}
				if (value.murabaNumber == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.murabaNumber);
				}
				// Placeholders 5 to 7 carry season, type and name, the same three text columns
				// that CropData holds.
				if (value.cropSeason == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, value.cropSeason);
				}
				if (value.cropType == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.cropType);
				}
				if (value.cropName == null) {
					stmt.bindNull(7);
				} else {
					stmt.bindString(7, value.cropName);
				}
				// kArea and mArea are bound as text, not as numbers, at placeholders 8 and 9.
				if (value.kArea == null) {
					stmt.bindNull(8);
				} else {
					stmt.bindString(8, value.kArea);
				}
				if (value.mArea == null) {
					stmt.bindNull(9);
				} else {
					stmt.bindString(9, value.mArea);
				}
				if (value.remarks == null) {
					stmt.bindNull(10);
				} else {
					stmt.bindString(10, value.remarks);
				}
				// Placeholder 11 is img_path_1. The field name differs from the column name, so
				// the pairing comes only from position in the column list.
				if (value.imgPath1 == null) {
					stmt.bindNull(11);
				} else {
					stmt.bindString(11, value.imgPath1);
				}
				// latitude and longitude are strings on the record and are bound with bindString,
				// not as numbers.
				if (value.latitude == null) {
					stmt.bindNull(12);
				} else {
					stmt.bindString(12, value.latitude);
				}
				if (value.longitude == null) {
					stmt.bindNull(13);
				} else {
					stmt.bindString(13, value.longitude);
				}
				// Placeholders 14 to 16 take the three code fields, and 21 to 23 take the matching
				// name fields, following the column list.
				if (value.ndCode == null) {
					stmt.bindNull(14);
				} else {
					stmt.bindString(14, value.ndCode);
				}
				if (value.ntCode == null) {
					stmt.bindNull(15);
				} else {
					stmt.bindString(15, value.ntCode);
				}
				if (value.nvCode == null) {
					stmt.bindNull(16);
				} else {
					stmt.bindString(16, value.nvCode);
				}
				// Placeholders 17 and 18 take uploadTimeStamp and year, both bound as text.
				if (value.uploadTimeStamp == null) {
					stmt.bindNull(17);
				} else {
					stmt.bindString(17, value.uploadTimeStamp);
				}
				if (value.year == null) {
					stmt.bindNull(18);
				} else {
					stmt.bindString(18, value.year);
				}
				// The field is base64String but the column is base64string; SQLite matches column
				// names without regard to case.
				if (value.base64String == null) {
					stmt.bindNull(19);
				} else {
					stmt.bindString(19, value.base64String);
				}
				if (value.khasraNumber == null) {
					stmt.bindNull(20);
				} else {
					stmt.bindString(20, value.khasraNumber);
				}
				if (value.ndName == null) {
					stmt.bindNull(21);
				} else {
					stmt.bindString(21, value.ndName);
				}
				if (value.ntName == null) {
					stmt.bindNull(22);
				} else {
					stmt.bindString(22, value.ntName);
				}
				if (value.nvName == null) {
					stmt.bindNull(23);
				} else {
					stmt.bindString(23, value.nvName);
				}
				if (value.irrigationType == null) {
					stmt.bindNull(24);
				} else {
					stmt.bindString(24, value.irrigationType);
				}
				if (value.irrigationSource == null) {
					stmt.bindNull(25);
				} else {
					stmt.bindString(25, value.irrigationSource);
				}
				if (value.mfmbCrop == null) {
					stmt.bindNull(26);
				} else {
					stmt.bindString(26, value.mfmbCrop);
				}
				if (value.mfmbRegData == null) {
					stmt.bindNull(27);
				} else {
					stmt.bindString(27, value.mfmbRegData);
				}
				if (value.uniqueSurveyId == null) {
					stmt.bindNull(28);
				} else {
					stmt.bindString(28, value.uniqueSurveyId);
				}
				// modelPredictedCrop and modelAccuracy, at placeholders 29 and 30, are strings
				// too, so an accuracy is stored in whatever text form the record holds.
				if (value.modelPredictedCrop == null) {
					stmt.bindNull(29);
				} else {
					stmt.bindString(29, value.modelPredictedCrop);
				}
				if (value.modelAccuracy == null) {
					stmt.bindNull(30);
				} else {
					stmt.bindString(30, value.modelAccuracy);
				}
				if (value.formTime == null) {
					stmt.bindNull(31);
				} else {
					stmt.bindString(31, value.formTime);
				}
				if (value.imageTime == null) {
					stmt.bindNull(32);
				} else {
					stmt.bindString(32, value.imageTime);
				}
				// Placeholders 33 to 35 carry the soil color and two soil image strings.
				if (value.soilColor == null) {
					stmt.bindNull(33);
				} else {
					stmt.bindString(33, value.soilColor);
				}
				if (value.soilImage1 == null) {
					stmt.bindNull(34);
				} else {
					stmt.bindString(34, value.soilImage1);
				}
				if (value.soilImage2 == null) {
					stmt.bindNull(35);
				} else {
					stmt.bindString(35, value.soilImage2);
				}
				// Placeholder 36 is the last one. Adding a column means extending the column list,
				// the VALUES placeholders and this method together, or SQLite reports a count
				// mismatch.
				if (value.cropVariety == null) {
					stmt.bindNull(36);
				} else {
					stmt.bindString(36, value.cropVariety);
				}
			}
		};
		abortAdapter = new EntityInsertionAdapter<FasalRecord>(database) {
			@Override
			public String createQuery() {
				return "INSERT OR ABORT INTO `DepartmentFasal` (`uid`,`DateTime`,`ObjectId`,`MurabaNumber`,`CropSeason`,`CropType`,`CropName`,`KArea`,`MArea`,`Remarks`,`img_path_1`,`latitude`,`longitude`,`n_d_code`,`n_t_code`,`n_v_code`,`UploadTimeStamp`,`year`,`base64string`,`khasraNumber`,`n_d_name`,`n_t_name`,`n_v_name`,`irrigation_type`,`irrigation_source`,`mfmb_crop`,`mfmb_reg_data`,`unique_survey_id`,`model_predicted_crop`,`model_accuracy`,`form_time`,`image_time`,`soil_color`,`soil_image1`,`soil_image2`,`crop_variety`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, FasalRecord value) {
				stmt.bindLong(1, value.uid);
				if (value.dateTime == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.dateTime);
				}
				if (value.objectId == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.objectId);
				}
				if (value.murabaNumber == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.murabaNumber);
				}
				if (value.cropSeason == null) {
					stmt.bindNull(5);
				} else {
					stmt.bindString(5, value.cropSeason);
				}
				if (value.cropType == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.cropType);
				}
				if (value.cropName == null) {
					stmt.bindNull(7);
				} else {
					stmt.bindString(7, value.cropName);
				}
				if (value.kArea == null) {
					stmt.bindNull(8);
				} else {
					stmt.bindString(8, value.kArea);
				}
				if (value.mArea == null) {
					stmt.bindNull(9);
				} else {
					stmt.bindString(9, value.mArea);
				}
				if (value.remarks == null) {
					stmt.bindNull(10);
				} else {
					stmt.bindString(10, value.remarks);
				}
				if (value.imgPath1 == null) {
					stmt.bindNull(11);
				} else {
					stmt.bindString(11, value.imgPath1);
				}
				if (value.latitude == null) {
					stmt.bindNull(12);
				} else {
					stmt.bindString(12, value.latitude);
				}
				if (value.longitude == null) {
					stmt.bindNull(13);
				} else {
					stmt.bindString(13, value.longitude);
				}
				if (value.ndCode == null) {
					stmt.bindNull(14);
				} else {
					stmt.bindString(14, value.ndCode);
				}
				if (value.ntCode == null) {
					stmt.bindNull(15);
				} else {
					stmt.bindString(15, value.ntCode);
				}
				if (value.nvCode == null) {
					stmt.bindNull(16);
				} else {
					stmt.bindString(16, value.nvCode);
				}
				if (value.uploadTimeStamp == null) {
					stmt.bindNull(17);
				} else {
					stmt.bindString(17, value.uploadTimeStamp);
				}
				if (value.year == null) {
					stmt.bindNull(18);
				} else {
					stmt.bindString(18, value.year);
				}
				if (value.base64String == null) {
					stmt.bindNull(19);
				} else {
					stmt.bindString(19, value.base64String);
				}
				if (value.khasraNumber == null) {
					stmt.bindNull(20);
				} else {
					stmt.bindString(20, value.khasraNumber);
				}
				if (value.ndName == null) {
					stmt.bindNull(21);
				} else {
					stmt.bindString(21, value.ndName);
				}
				if (value.ntName == null) {
					stmt.bindNull(22);
				} else {
					stmt.bindString(22, value.ntName);
				}
				if (value.nvName == null) {
					stmt.bindNull(23);
				} else {
					stmt.bindString(23, value.nvName);
				}
				if (value.irrigationType == null) {
					stmt.bindNull(24);
				} else {
					stmt.bindString(24, value.irrigationType);
				}
				if (value.irrigationSource == null) {
					stmt.bindNull(25);
				} else {
					stmt.bindString(25, value.irrigationSource);
				}
				if (value.mfmbCrop == null) {
					stmt.bindNull(26);
				} else {
					stmt.bindString(26, value.mfmbCrop);
				}
				if (value.mfmbRegData == null) {
					stmt.bindNull(27);
				} else {
					stmt.bindString(27, value.mfmbRegData);
				}
				if (value.uniqueSurveyId == null) {
					stmt.bindNull(28);
				} else {
					stmt.bindString(28, value.uniqueSurveyId);
				}
				if (value.modelPredictedCrop == null) {
					stmt.bindNull(29);
				} else {
					stmt.bindString(29, value.modelPredictedCrop);
				}
				if (value.modelAccuracy == null) {
					stmt.bindNull(30);
				} else {
					stmt.bindString(30, value.modelAccuracy);
				}
				if (value.formTime == null) {
					stmt.bindNull(31);
				} else {
					stmt.bindString(31, value.formTime);
				}
				if (value.imageTime == null) {
					stmt.bindNull(32);
				} else {
					stmt.bindString(32, value.imageTime);
				}
				if (value.soilColor == null) {
					stmt.bindNull(33);
				} else {
					stmt.bindString(33, value.soilColor);
				}
				if (value.soilImage1 == null) {
					stmt.bindNull(34);
				} else {
					stmt.bindString(34, value.soilImage1);
				}
				if (value.soilImage2 == null) {
					stmt.bindNull(35);
				} else {
					stmt.bindString(35, value.soilImage2);
				}
				if (value.cropVariety == null) {
					stmt.bindNull(36);
				} else {
					stmt.bindString(36, value.cropVariety);
				}
			}
		};
		deletionAdapter = new EntityDeletionOrUpdateAdapter<FasalRecord>(database) {
			@Override
			public String createQuery() {
				// Only uid is bound, so deleting a record whose uid is 0 or absent from the table
				// removes nothing and raises no error.
				return "DELETE FROM `DepartmentFasal` WHERE `uid` = ?";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, FasalRecord value) {
				// Placeholder 1 of the DELETE receives uid; no other field is read from the
				// record.
				stmt.bindLong(1, value.uid);
			}
		};
		deleteByUidStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM DepartmentFasal where uid =?";
			}
		};
		deleteAllStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM DepartmentFasal";
			}
		};
	}

	// Returns an empty list: no type converters are needed, because every mapped field is bound
	// and read as text or an integer.
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}

	// The adapter iterates the list in order and writes the rows in that order.
	@Override
	public void insertAll(ArrayList<FasalRecord> fasalRecords) {
		// Room checks that this blocking call is not made from inside a coroutine-based suspending
		// transaction, and throws if it is.
		database.assertNotSuspendingTransaction();
		// One transaction covers the whole list. An exception from any row skips
		// setTransactionSuccessful, so endTransaction rolls back the rows already written in this
		// call. An empty list commits nothing.
		database.beginTransaction();
		try {
			replaceAdapter.insert(fasalRecords);
			database.setTransactionSuccessful();
		} finally {
			// endTransaction runs on every path and either commits or rolls back, so the
			// connection is never left inside an open transaction.
			database.endTransaction();
		}
	}

	@Override
	public void delete(FasalRecord fasalRecord) {
		// Same transaction pattern as insertAll: an exception from handle rolls back, then
		// propagates to the caller.
		database.assertNotSuspendingTransaction();
		database.beginTransaction();
		try {
			// handle binds uid and executes the delete. The count of removed rows it returns is
			// dropped, so callers cannot tell whether a row matched.
			deletionAdapter.handle(fasalRecord);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	// Reads the whole table in one pass. On an empty table the list is empty, never null.
	@Override
	public List<FasalRecord> getAll() {
		final String _sql = "SELECT * FROM DepartmentFasal";
		// The query has no arguments, so the pooled statement is acquired with zero bind slots.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		database.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(database, _statement, false, null);
		try {
			// Indices are looked up by name once, before the loop, so the result does not depend
			// on the column order of SELECT *. A column missing from the table makes
			// getColumnIndexOrThrow throw before any row is read.
			final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
			final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "DateTime");
			final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjectId");
			final int _cursorIndexOfMurabaNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "MurabaNumber");
			final int _cursorIndexOfCropSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "CropSeason");
			final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "CropType");
			final int _cursorIndexOfCropName = CursorUtil.getColumnIndexOrThrow(_cursor, "CropName");
			final int _cursorIndexOfKArea = CursorUtil.getColumnIndexOrThrow(_cursor, "KArea");
			final int _cursorIndexOfMArea = CursorUtil.getColumnIndexOrThrow(_cursor, "MArea");
			// Each index pairs a column name with the field assigned from it further down: Remarks
			// feeds remarks, and img_path_1 feeds imgPath1.
			final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "Remarks");
			final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "img_path_1");
			final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
			final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
			final int _cursorIndexOfNdCode = CursorUtil.getColumnIndexOrThrow(_cursor, "n_d_code");
			final int _cursorIndexOfNtCode = CursorUtil.getColumnIndexOrThrow(_cursor, "n_t_code");
			final int _cursorIndexOfNvCode = CursorUtil.getColumnIndexOrThrow(_cursor, "n_v_code");
			final int _cursorIndexOfUploadTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "UploadTimeStamp");
			final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
			final int _cursorIndexOfBase64String = CursorUtil.getColumnIndexOrThrow(_cursor, "base64string");
			final int _cursorIndexOfKhasraNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "khasraNumber");
			final int _cursorIndexOfNdName = CursorUtil.getColumnIndexOrThrow(_cursor, "n_d_name");
			final int _cursorIndexOfNtName = CursorUtil.getColumnIndexOrThrow(_cursor, "n_t_name");
			final int _cursorIndexOfNvName = CursorUtil.getColumnIndexOrThrow(_cursor, "n_v_name");
			final int _cursorIndexOfIrrigationType = CursorUtil.getColumnIndexOrThrow(_cursor, "irrigation_type");
			final int _cursorIndexOfIrrigationSource = CursorUtil.getColumnIndexOrThrow(_cursor, "irrigation_source");
			final int _cursorIndexOfMfmbCrop = CursorUtil.getColumnIndexOrThrow(_cursor, "mfmb_crop");
			final int _cursorIndexOfMfmbRegData = CursorUtil.getColumnIndexOrThrow(_cursor, "mfmb_reg_data");
			final int _cursorIndexOfUniqueSurveyId = CursorUtil.getColumnIndexOrThrow(_cursor, "unique_survey_id");
			final int _cursorIndexOfModelPredictedCrop = CursorUtil.getColumnIndexOrThrow(_cursor, "model_predicted_crop");
			final int _cursorIndexOfModelAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "model_accuracy");
			final int _cursorIndexOfFormTime = CursorUtil.getColumnIndexOrThrow(_cursor, "form_time");
			final int _cursorIndexOfImageTime = CursorUtil.getColumnIndexOrThrow(_cursor, "image_time");
			final int _cursorIndexOfSoilColor = CursorUtil.getColumnIndexOrThrow(_cursor, "soil_color");
			final int _cursorIndexOfSoilImage1 = CursorUtil.getColumnIndexOrThrow(_cursor, "soil_image1");
			final int _cursorIndexOfSoilImage2 = CursorUtil.getColumnIndexOrThrow(_cursor, "soil_image2");
			final int _cursorIndexOfCropVariety = CursorUtil.getColumnIndexOrThrow(_cursor, "crop_variety");
			// Presized from getCount, so an empty table returns an empty list without entering the
			// loop.
			final List<FasalRecord> _result = new ArrayList<FasalRecord>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final FasalRecord _item;
				// Each row gets a new FasalRecord, and all 36 fields are assigned from the cursor,
				// so no value carries over from another row.
				_item = new FasalRecord();
				// uid is read with getInt and no isNull check. Each text column below is tested
				// with isNull and stored as null when NULL.
				_item.uid = _cursor.getInt(_cursorIndexOfUid);
				// Each text column follows one pattern: NULL in the cursor becomes null in the
				// record; otherwise getString copies the text.
				if (_cursor.isNull(_cursorIndexOfDateTime)) {
					_item.dateTime = null;
				} else {
					_item.dateTime = _cursor.getString(_cursorIndexOfDateTime);
				}
				if (_cursor.isNull(_cursorIndexOfObjectId)) {
					_item.objectId = null;
				} else {
					_item.objectId = _cursor.getString(_cursorIndexOfObjectId);
				}
				if (_cursor.isNull(_cursorIndexOfMurabaNumber)) {
					_item.murabaNumber = null;
				} else {
					_item.murabaNumber = _cursor.getString(_cursorIndexOfMurabaNumber);
				}
				if (_cursor.isNull(_cursorIndexOfCropSeason)) {
					_item.cropSeason = null;
				} else {
					_item.cropSeason = _cursor.getString(_cursorIndexOfCropSeason);
				}
				if (_cursor.isNull(_cursorIndexOfCropType)) {
					_item.cropType = null;
				} else {
					_item.cropType = _cursor.getString(_cursorIndexOfCropType);
				}
				if (_cursor.isNull(_cursorIndexOfCropName)) {
					_item.cropName = null;
				} else {
					_item.cropName = _cursor.getString(_cursorIndexOfCropName);
				}
				if (_cursor.isNull(_cursorIndexOfKArea)) {
					_item.kArea = null;
				} else {
					_item.kArea = _cursor.getString(_cursorIndexOfKArea);
				}
				if (_cursor.isNull(_cursorIndexOfMArea)) {
					_item.mArea = null;
				} else {
					_item.mArea = _cursor.getString(_cursorIndexOfMArea);
				}
				if (_cursor.isNull(_cursorIndexOfRemark)) {
					_item.remarks = null;
				} else {
					_item.remarks = _cursor.getString(_cursorIndexOfRemark);
				}
				if (_cursor.isNull(_cursorIndexOfPath)) {
					_item.imgPath1 = null;
				} else {
					_item.imgPath1 = _cursor.getString(_cursorIndexOfPath);
				}
				if (_cursor.isNull(_cursorIndexOfLatitude)) {
					_item.latitude = null;
				} else {
					_item.latitude = _cursor.getString(_cursorIndexOfLatitude);
				}
				if (_cursor.isNull(_cursorIndexOfLongitude)) {
					_item.longitude = null;
				} else {
					_item.longitude = _cursor.getString(_cursorIndexOfLongitude);
				}
				if (_cursor.isNull(_cursorIndexOfNdCode)) {
					_item.ndCode = null;
				} else {
					_item.ndCode = _cursor.getString(_cursorIndexOfNdCode);
				}
				if (_cursor.isNull(_cursorIndexOfNtCode)) {
					_item.ntCode = null;
				} else {
					_item.ntCode = _cursor.getString(_cursorIndexOfNtCode);
				}
				if (_cursor.isNull(_cursorIndexOfNvCode)) {
					_item.nvCode = null;
				} else {
					_item.nvCode = _cursor.getString(_cursorIndexOfNvCode);
				}
				if (_cursor.isNull(_cursorIndexOfUploadTimeStamp)) {
					_item.uploadTimeStamp = null;
				} else {
					_item.uploadTimeStamp = _cursor.getString(_cursorIndexOfUploadTimeStamp);
				}
				if (_cursor.isNull(_cursorIndexOfYear)) {
					_item.year = null;
				} else {
					_item.year = _cursor.getString(_cursorIndexOfYear);
				}
				if (_cursor.isNull(_cursorIndexOfBase64String)) {
					_item.base64String = null;
				} else {
					_item.base64String = _cursor.getString(_cursorIndexOfBase64String);
				}
				if (_cursor.isNull(_cursorIndexOfKhasraNumber)) {
					_item.khasraNumber = null;
				} else {
					_item.khasraNumber = _cursor.getString(_cursorIndexOfKhasraNumber);
				}
				if (_cursor.isNull(_cursorIndexOfNdName)) {
					_item.ndName = null;
				} else {
					_item.ndName = _cursor.getString(_cursorIndexOfNdName);
				}
				if (_cursor.isNull(_cursorIndexOfNtName)) {
					_item.ntName = null;
				} else {
					_item.ntName = _cursor.getString(_cursorIndexOfNtName);
				}
				if (_cursor.isNull(_cursorIndexOfNvName)) {
					_item.nvName = null;
				} else {
					_item.nvName = _cursor.getString(_cursorIndexOfNvName);
				}
				if (_cursor.isNull(_cursorIndexOfIrrigationType)) {
					_item.irrigationType = null;
				} else {
					_item.irrigationType = _cursor.getString(_cursorIndexOfIrrigationType);
				}
				if (_cursor.isNull(_cursorIndexOfIrrigationSource)) {
					_item.irrigationSource = null;
				} else {
					_item.irrigationSource = _cursor.getString(_cursorIndexOfIrrigationSource);
				}
				if (_cursor.isNull(_cursorIndexOfMfmbCrop)) {
					_item.mfmbCrop = null;
				} else {
					_item.mfmbCrop = _cursor.getString(_cursorIndexOfMfmbCrop);
				}
				if (_cursor.isNull(_cursorIndexOfMfmbRegData)) {
					_item.mfmbRegData = null;
				} else {
					_item.mfmbRegData = _cursor.getString(_cursorIndexOfMfmbRegData);
				}
				if (_cursor.isNull(_cursorIndexOfUniqueSurveyId)) {
					_item.uniqueSurveyId = null;
				} else {
					_item.uniqueSurveyId = _cursor.getString(_cursorIndexOfUniqueSurveyId);
				}
				if (_cursor.isNull(_cursorIndexOfModelPredictedCrop)) {
					_item.modelPredictedCrop = null;
				} else {
					_item.modelPredictedCrop = _cursor.getString(_cursorIndexOfModelPredictedCrop);
				}
				if (_cursor.isNull(_cursorIndexOfModelAccuracy)) {
					_item.modelAccuracy = null;
				} else {
					_item.modelAccuracy = _cursor.getString(_cursorIndexOfModelAccuracy);
				}
				if (_cursor.isNull(_cursorIndexOfFormTime)) {
					_item.formTime = null;
				} else {
					_item.formTime = _cursor.getString(_cursorIndexOfFormTime);
				}
				if (_cursor.isNull(_cursorIndexOfImageTime)) {
					_item.imageTime = null;
				} else {
					_item.imageTime = _cursor.getString(_cursorIndexOfImageTime);
				}
				if (_cursor.isNull(_cursorIndexOfSoilColor)) {
					_item.soilColor = null;
				} else {
					_item.soilColor = _cursor.getString(_cursorIndexOfSoilColor);
				}
				if (_cursor.isNull(_cursorIndexOfSoilImage1)) {
					_item.soilImage1 = null;
				} else {
					_item.soilImage1 = _cursor.getString(_cursorIndexOfSoilImage1);
				}
				if (_cursor.isNull(_cursorIndexOfSoilImage2)) {
					_item.soilImage2 = null;
				} else {
					_item.soilImage2 = _cursor.getString(_cursorIndexOfSoilImage2);
				}
				// crop_variety is the last of the 36 columns mapped. A column added to the table
				// is ignored here until an index lookup and an assignment are added for it.
				if (_cursor.isNull(_cursorIndexOfCropVariety)) {
					_item.cropVariety = null;
				} else {
					_item.cropVariety = _cursor.getString(_cursorIndexOfCropVariety);
				}
				// Rows are appended in cursor order. With no ORDER BY, SQLite does not promise any
				// particular order.
				_result.add(_item);
			}
			// The list is returned inside try, and the finally block still runs before control
			// leaves the method.
			return _result;
		} finally {
			// Close and release run on every exit, including a throw from getColumnIndexOrThrow,
			// so the pooled statement is returned either way.
			_cursor.close();
			_statement.release();
		}
	}
}
