/*
 * Implements CropDao on a RoomDatabase. The constructor builds one insertion adapter, and
 * insertAll reuses it to write a CommodityEntry list inside a single transaction. Each read method
 * follows the same steps: acquire a pooled RoomSQLiteQuery, bind its arguments, copy column 0 of
 * every cursor row into a list of strings, then close the cursor and release the statement. The
 * four reads differ only in their SQL and in how many arguments they bind.
 */
package app.survey;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CropDaoImpl implements CropDao {
	private final RoomDatabase database;

	private final EntityInsertionAdapter<CommodityEntry> insertionAdapter;

	public CropDaoImpl(RoomDatabase database) {
		this.database = database;
		// Built once here and reused by insertAll for every entity in the list.
		insertionAdapter = new EntityInsertionAdapter<CommodityEntry>(database) {
			@Override
			public String createQuery() {
				// nullif turns an id of 0 into NULL, so SQLite can pick a new key when id is an
				// integer primary key. OR REPLACE overwrites a row whose key already exists.
				return "INSERT OR REPLACE INTO `CropData` (`id`,`CropSeason`,`CropType`,`CropName`) VALUES (nullif(?, 0),?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, CommodityEntry value) {
				// Placeholders follow the column list in createQuery: 1 id, 2 CropSeason, 3
				// CropType, 4 CropName. A null string must go through bindNull, because bindString
				// rejects null.
				stmt.bindLong(1, value.id);
				if (value.cropSeason == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.cropSeason);
				}
				if (value.cropType == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.cropType);
				}
				if (value.cropName == null) {
					stmt.bindNull(4);
				} else {
					stmt.bindString(4, value.cropName);
				}
			}
		};
	}

	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}

	@Override
	public void insertAll(ArrayList<CommodityEntry> cropDataRecord) {
		// All entries go in one transaction. If any insert throws, setTransactionSuccessful is
		// skipped and endTransaction rolls every row back. An empty list commits an empty
		// transaction.
		database.assertNotSuspendingTransaction();
		database.beginTransaction();
		try {
			insertionAdapter.insert(cropDataRecord);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	@Override
	public List<String> getCropNamesBySeason(String Season) {
		final String _sql = "SELECT CropName FROM CropData Where CropSeason Like?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		// A null season binds NULL, and CropSeason LIKE NULL never matches, so the list comes back
		// empty. Without % or _ in the argument, LIKE is an exact match that ignores ASCII case,
		// so Summer matches summer.
		if (Season == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, Season);
		}
		database.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(database, _statement, false, null);
		try {
			// The list is presized from the row count. A NULL CropName becomes a null entry rather
			// than being skipped, so the size equals the number of matching rows.
			final List<String> _result = new ArrayList<String>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final String _item;
				if (_cursor.isNull(0)) {
					_item = null;
				} else {
					_item = _cursor.getString(0);
				}
				_result.add(_item);
			}
			return _result;
		} finally {
			// The cursor is closed before the statement goes back to the pool, on success and on
			// failure alike.
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public List<String> getCropTypesBySeason(String Season) {
		final String _sql = "SELECT CropType FROM CropData Where CropSeason Like?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
		int _argIndex = 1;
		if (Season == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, Season);
		}
		database.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(database, _statement, false, null);
		try {
			final List<String> _result = new ArrayList<String>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final String _item;
				if (_cursor.isNull(0)) {
					_item = null;
				} else {
					_item = _cursor.getString(0);
				}
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public List<String> getCropNamesBySeasonAndType(String Season, String Type) {
		final String _sql = "SELECT CropName FROM CropData Where CropSeason Like? and CropType like?";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
		int _argIndex = 1;
		if (Season == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, Season);
		}
		// Argument 2 feeds the second LIKE. Both must match, and a null for either gives no rows.
		_argIndex = 2;
		if (Type == null) {
			_statement.bindNull(_argIndex);
		} else {
			_statement.bindString(_argIndex, Type);
		}
		database.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(database, _statement, false, null);
		try {
			final List<String> _result = new ArrayList<String>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final String _item;
				if (_cursor.isNull(0)) {
					_item = null;
				} else {
					_item = _cursor.getString(0);
				}
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}

	@Override
	public List<String> getCropSeasons() {
		final String _sql = "SELECT CropSeason FROM CropData ";
		// The query has no arguments, so it is acquired with 0 slots and nothing is bound.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		database.assertNotSuspendingTransaction();
		final Cursor _cursor = DBUtil.query(database, _statement, false, null);
		try {
			final List<String> _result = new ArrayList<String>(_cursor.getCount());
			while (_cursor.moveToNext()) {
				final String _item;
				if (_cursor.isNull(0)) {
					_item = null;
				} else {
					_item = _cursor.getString(0);
				}
				_result.add(_item);
			}
			return _result;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
}
