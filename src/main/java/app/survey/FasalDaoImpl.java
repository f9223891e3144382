/*
 * Implements FasalDao with Room's runtime helpers. insertAll binds each FasalRecordOld into one
 * INSERT OR REPLACE inside a transaction. getAll maps every row of a SELECT * back into new
 * objects by column name. deleteAll runs a reusable DELETE statement in a transaction. Each field
 * maps to one column, with variety stored as ExtraCropName, and every statement or cursor a call
 * takes is released in a finally block.
 */
package app.survey;

import android.database.Cursor;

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

/**
 * Room-style implementation of FasalDao over the Fasal table. The image is a BLOB; every other
 * field except the uid is text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class FasalDaoImpl implements FasalDao {
	// Owns the transactions and connections; all three methods go through it.
	private final RoomDatabase database;

	// Built once in the constructor; it reuses its compiled INSERT for every row of a batch.
	private final EntityInsertionAdapter<FasalRecordOld> insertionAdapter;

	// Shared DELETE statement, acquired on each call and released afterwards.
	private final SharedSQLiteStatement deleteAllStatement;

	public FasalDaoImpl(RoomDatabase database) {
		this.database = database;
		insertionAdapter = new EntityInsertionAdapter<FasalRecordOld>(database) {
			@Override
			public String createQuery() {
				// nullif(?, 0) turns an id of 0 into NULL, which lets an integer primary-key uid
				// column assign a fresh key, while a nonzero id replaces the row that has it. The
				// 14 placeholders follow the column list order, and bind must match that order.
				return "INSERT OR REPLACE INTO `Fasal` (`uid`,`DateTime`,`ObjectId`,`MurbaKhasara`,`CropSeason`,`CropType`,`CropName`,`ExtraCropName`,`Remarks`,`img_path_1`,`latitude`,`longitude`,`UploadTimeStamp`,`image`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, FasalRecordOld value) {
				// Indexes are 1-based and follow the column list: uid is 1, DateTime 2, and so on
				// up to image at 14. Each null field is bound as SQL NULL, because bindString
				// rejects null.
				stmt.bindLong(1, value.id);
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
				if (value.murbaKhasara == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.murbaKhasara);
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
				// variety goes into the ExtraCropName column, and getAll reads it back from the
				// same name.
				if (value.variety == null) {
					stmt.bindNull(8);
				} else {
					stmt.bindString(8, value.variety);
				}
				if (value.remarks == null) {
					stmt.bindNull(9);
				} else {
					stmt.bindString(9, value.remarks);
				}
				if (value.imgPath1 == null) {
					stmt.bindNull(10);
				} else {
					stmt.bindString(10, value.imgPath1);
				}
				if (value.latitude == null) {
					stmt.bindNull(11);
				} else {
					stmt.bindString(11, value.latitude);
				}
				if (value.longitude == null) {
					stmt.bindNull(12);
				} else {
					stmt.bindString(12, value.longitude);
				}
				if (value.uploadTimeStamp == null) {
					stmt.bindNull(13);
				} else {
					stmt.bindString(13, value.uploadTimeStamp);
				}
				if (value.image == null) {
					stmt.bindNull(14);
				} else {
					stmt.bindBlob(14, value.image);
				}
			}
		};
		deleteAllStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM Fasal";
			}
		};
	}

	// Room asks for this list. It is empty because every column is a plain String, int or byte[].
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}

	@Override
	public void insertAll(ArrayList<FasalRecordOld> fasalRecords) {
		// Room rejects blocking DAO calls made inside a suspending transaction.
		database.assertNotSuspendingTransaction();
		// One transaction covers the whole batch. If any insert throws, setTransactionSuccessful
		// is skipped and endTransaction rolls back every row of this call.
		database.beginTransaction();
		try {
			insertionAdapter.insert(fasalRecords);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public List<FasalRecordOld> getAll() {
		final String _sql = "SELECT * FROM Fasal";
		// Takes a pooled query object with no arguments; it is released in finally so the pool
		// gets it back.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		database.assertNotSuspendingTransaction();
		// maybeCopy is false, so the cursor reads straight from the database and is not copied
		// into memory first.
		final Cursor _cursor = DBUtil.query(database, _statement, false, null);
		try {
			// Indexes are looked up by name once, before the loop. A missing column throws
			// IllegalArgumentException, so a renamed column needs the same change here and in the
			// INSERT.
			final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
			final int _cursorIndexOfDateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "DateTime");
			final int _cursorIndexOfObjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "ObjectId");
			final int _cursorIndexOfMurbaKhasara = CursorUtil.getColumnIndexOrThrow(_cursor, "MurbaKhasara");
			final int _cursorIndexOfCropSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "CropSeason");
			final int _cursorIndexOfCropType = CursorUtil.getColumnIndexOrThrow(_cursor, "CropType");
			final int _cursorIndexOfCropName = CursorUtil.getColumnIndexOrThrow(_cursor, "CropName");
			final int _cursorIndexOfVariety = CursorUtil.getColumnIndexOrThrow(_cursor, "ExtraCropName");
			final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(_cursor, "Remarks");
			final int _cursorIndexOfImgPath1 = CursorUtil.getColumnIndexOrThrow(_cursor, "img_path_1");
			final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
			final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
			final int _cursorIndexOfUploadTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "UploadTimeStamp");
			final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
			// Sized to the row count; an empty table gives an empty list, not null.
			final List<FasalRecordOld> _result = new ArrayList<FasalRecordOld>(_cursor.getCount());
			while(_cursor.moveToNext()) {
				final FasalRecordOld _item;
				_item = new FasalRecordOld();
				_item.id = _cursor.getInt(_cursorIndexOfId);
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
				if (_cursor.isNull(_cursorIndexOfMurbaKhasara)) {
					_item.murbaKhasara = null;
				} else {
					_item.murbaKhasara = _cursor.getString(_cursorIndexOfMurbaKhasara);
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
				if (_cursor.isNull(_cursorIndexOfVariety)) {
					_item.variety = null;
				} else {
					_item.variety = _cursor.getString(_cursorIndexOfVariety);
				}
				if (_cursor.isNull(_cursorIndexOfRemarks)) {
					_item.remarks = null;
				} else {
					_item.remarks = _cursor.getString(_cursorIndexOfRemarks);
				}
				if (_cursor.isNull(_cursorIndexOfImgPath1)) {
					_item.imgPath1 = null;
				} else {
					_item.imgPath1 = _cursor.getString(_cursorIndexOfImgPath1);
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
				if (_cursor.isNull(_cursorIndexOfUploadTimeStamp)) {
					_item.uploadTimeStamp = null;
				} else {
					_item.uploadTimeStamp = _cursor.getString(_cursorIndexOfUploadTimeStamp);
				}
				if (_cursor.isNull(_cursorIndexOfImage)) {
					_item.image = null;
				} else {
					_item.image = _cursor.getBlob(_cursorIndexOfImage);
				}
				_result.add(_item);
			}
			return _result;
		} finally {
			// The cursor is closed and the statement released even when mapping throws.
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public void deleteAll() {
		database.assertNotSuspendingTransaction();
		// acquire hands back the shared compiled DELETE when it is free, or a new statement if
		// another call holds it.
		final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
		database.beginTransaction();
		try {
			// Deletes every row; the row count it returns is not used.
			_stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			// Released after endTransaction, so the statement is free for the next deleteAll.
			deleteAllStatement.release(_stmt);
		}
	}
}
