/*
 * Implements the database class on Android Room by creating, checking and clearing the SQLite
 * tables `Fasal`, `CropData` and `DepartmentFasal`, and by handing out one lazily built DAO per
 * DAO type. The open helper from createOpenHelper drives the schema: on a fresh file it runs
 * createAllTables and onCreate, and on every open it runs onValidateSchema and then onOpen, which
 * stores the database and starts the invalidation tracker. The DAO getters share the three
 * volatile fields and lock on this instance, so concurrent callers get the same DAO object.
 * clearAllTables, the migration hooks and the converter map are read by the RoomDatabase base
 * class.
 */
package com.dornelix.gfasal.normal_survey_module.room_database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.survey.CropDao;
import app.survey.CropDaoImpl;
import app.survey.DepartmentDao;
import app.survey.DepartmentDaoImpl;
import app.survey.FasalDao;
import app.survey.FasalDaoImpl;

/**
 * Concrete database whose DAO getters, table list and schema SQL must agree with each other: a
 * table added in one place but not in createAllTables, onValidateSchema, createInvalidationTracker
 * and clearAllTables leads to validation failures, missed change notifications or rows left
 * behind.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached DAO, created on first use. volatile lets the unlocked first read in the getter see an
  // instance fully built by another thread.
  private volatile FasalDao fasalDao;

  private volatile DepartmentDao departmentDao;

  private volatile CropDao cropDao;

  // Returns the single DepartmentDaoImpl through double-checked locking. The fast path skips the
  // lock once the field is set, and the second null test inside the lock stops two racing threads
  // from each building an instance.
  @Override
  public DepartmentDao getSurveyDao() {
    if (departmentDao != null) {
      return departmentDao;
    } else {
      synchronized(this) {
        if(departmentDao == null) {
          departmentDao = new DepartmentDaoImpl(this);
        }
        return departmentDao;
      }
    }
  }

  // Same double-checked locking as getSurveyDao, here for the CropDaoImpl held in cropDao.
  @Override
  public CropDao getFormDao() {
    if (cropDao != null) {
      return cropDao;
    } else {
      synchronized(this) {
        if(cropDao == null) {
          cropDao = new CropDaoImpl(this);
        }
        return cropDao;
      }
    }
  }

  // Same double-checked locking, for the FasalDaoImpl held in fasalDao. All three getters lock on
  // this, so they briefly wait on each other only during first creation.
  @Override
  public FasalDao getOfflineRecordDao() {
    if (fasalDao != null) {
      return fasalDao;
    } else {
      synchronized(this) {
        if(fasalDao == null) {
          fasalDao = new FasalDaoImpl(this);
        }
        return fasalDao;
      }
    }
  }

  // The tracker watches exactly these three table names and has no shadow tables or views, so a
  // new table must be listed here for observers of it to be notified.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Fasal","CropData","DepartmentFasal");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate is built with schema version 14; the two strings passed after it are the
    // identity hashes that the helper compares with the value stored in room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(14) {
      // Runs only when the database file is new. IF NOT EXISTS keeps a repeated run from failing
      // on tables that already exist.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Fasal` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `DateTime` TEXT, `ObjectId` TEXT, `MurbaKhasara` TEXT, `CropSeason` TEXT, `CropType` TEXT, `CropName` TEXT, `ExtraCropName` TEXT, `Remarks` TEXT, `img_path_1` TEXT, `latitude` TEXT, `longitude` TEXT, `UploadTimeStamp` TEXT, `image` BLOB)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CropData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `CropSeason` TEXT, `CropType` TEXT, `CropName` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DepartmentFasal` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `DateTime` TEXT, `ObjectId` TEXT, `MurabaNumber` TEXT, `CropSeason` TEXT, `CropType` TEXT, `CropName` TEXT, `KArea` TEXT, `MArea` TEXT, `Remarks` TEXT, `img_path_1` TEXT, `latitude` TEXT, `longitude` TEXT, `n_d_code` TEXT, `n_t_code` TEXT, `n_v_code` TEXT, `UploadTimeStamp` TEXT, `year` TEXT, `base64string` TEXT, `khasraNumber` TEXT, `n_d_name` TEXT, `n_t_name` TEXT, `n_v_name` TEXT, `irrigation_type` TEXT, `irrigation_source` TEXT, `mfmb_crop` TEXT, `mfmb_reg_data` TEXT, `unique_survey_id` TEXT, `model_predicted_crop` TEXT, `model_accuracy` TEXT, `form_time` TEXT, `image_time` TEXT, `soil_color` TEXT, `soil_image1` TEXT, `soil_image2` TEXT, `crop_variety` TEXT)");
        // The master table holds the schema identity hash. INSERT OR REPLACE overwrites any
        // earlier row with the same id, so the table keeps one row. The stored hash must stay
        // equal to the first hash string passed to RoomOpenHelper below, or the next open reports
        // a schema mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a6a13c6e6aff85ff4176d10a4ed22acc')");
      }

      // Used for destructive migration. It drops the three entity tables but not
      // room_master_table, then tells each registered callback in list order that data was
      // discarded.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Fasal`");
        _db.execSQL("DROP TABLE IF EXISTS `CropData`");
        _db.execSQL("DROP TABLE IF EXISTS `DepartmentFasal`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new database and forwards the event to each registered
      // callback. With no callbacks registered the list is null and nothing happens.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // mDatabase must be set before internalInitInvalidationTracker, which works on the open
      // database. User callbacks run last, so they see a tracker that is ready.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Clears full-text-search sync triggers before migrations change the tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing to restore after a migration, since no auto migrations or FTS tables are declared
      // here.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // For each table in turn (Fasal, CropData, DepartmentFasal) it builds the expected
      // TableInfo, reads the actual one from the file and compares them. The first mismatch ends
      // the check with a failed result whose message holds both the expected and found
      // descriptions. Only when all three match does it return a passing result.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The map capacity matches the 14 columns put below. Column arguments are name, SQL type,
        // not-null flag, primary key position, default value and origin. For example uid is not
        // null and first in the primary key (true, 1), while every other column is nullable with
        // position 0.
        final HashMap<String, TableInfo.Column> _columnsFasal = new HashMap<String, TableInfo.Column>(14);
        _columnsFasal.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFasal.put("DateTime", new TableInfo.Column("DateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFasal.put("ObjectId", new TableInfo.Column("ObjectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFasal.put("MurbaKhasara", new TableInfo.Column("MurbaKhasara", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFasal.put("CropSeason", new TableInfo.Column("CropSeason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFasal.put("CropType", new TableInfo.Column("CropType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFasal.put("CropName", new TableInfo.Column("CropName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFasal.put("ExtraCropName", new TableInfo.Column("ExtraCropName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFasal.put("Remarks", new TableInfo.Column("Remarks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFasal.put("img_path_1", new TableInfo.Column("img_path_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFasal.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFasal.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFasal.put("UploadTimeStamp", new TableInfo.Column("UploadTimeStamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFasal.put("image", new TableInfo.Column("image", "BLOB", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys or indices are declared, so the existing table must have none either for
        // equals to hold.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFasal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFasal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFasal = new TableInfo("Fasal", _columnsFasal, _foreignKeysFasal, _indicesFasal);
        final TableInfo _existingFasal = TableInfo.read(_db, "Fasal");
        if (! _infoFasal.equals(_existingFasal)) {
          return new RoomOpenHelper.ValidationResult(false, "Fasal(com.dornelix.gfasal.normal_survey_module.room_database.Fasal).\n"
                  + " Expected:\n" + _infoFasal + "\n"
                  + " Found:\n" + _existingFasal);
        }
        // CropData has 4 columns with id as its only primary key column; it is checked only if
        // Fasal passed.
        final HashMap<String, TableInfo.Column> _columnsCropData = new HashMap<String, TableInfo.Column>(4);
        _columnsCropData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCropData.put("CropSeason", new TableInfo.Column("CropSeason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCropData.put("CropType", new TableInfo.Column("CropType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCropData.put("CropName", new TableInfo.Column("CropName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCropData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCropData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCropData = new TableInfo("CropData", _columnsCropData, _foreignKeysCropData, _indicesCropData);
        final TableInfo _existingCropData = TableInfo.read(_db, "CropData");
        if (! _infoCropData.equals(_existingCropData)) {
          return new RoomOpenHelper.ValidationResult(false, "CropData(com.dornelix.gfasal.normal_survey_module.room_database.CropData).\n"
                  + " Expected:\n" + _infoCropData + "\n"
                  + " Found:\n" + _existingCropData);
        }
        // The 36 columns here must match the CREATE statement for DepartmentFasal one by one, in
        // name, type, nullability and key position. Adding a column to only one of the two makes
        // every open fail validation.
        final HashMap<String, TableInfo.Column> _columnsDepartmentFasal = new HashMap<String, TableInfo.Column>(36);
        _columnsDepartmentFasal.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("DateTime", new TableInfo.Column("DateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("ObjectId", new TableInfo.Column("ObjectId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("MurabaNumber", new TableInfo.Column("MurabaNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("CropSeason", new TableInfo.Column("CropSeason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("CropType", new TableInfo.Column("CropType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("CropName", new TableInfo.Column("CropName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("KArea", new TableInfo.Column("KArea", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("MArea", new TableInfo.Column("MArea", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("Remarks", new TableInfo.Column("Remarks", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("img_path_1", new TableInfo.Column("img_path_1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("n_d_code", new TableInfo.Column("n_d_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("n_t_code", new TableInfo.Column("n_t_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("n_v_code", new TableInfo.Column("n_v_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("UploadTimeStamp", new TableInfo.Column("UploadTimeStamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("year", new TableInfo.Column("year", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("base64string", new TableInfo.Column("base64string", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("khasraNumber", new TableInfo.Column("khasraNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("n_d_name", new TableInfo.Column("n_d_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("n_t_name", new TableInfo.Column("n_t_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("n_v_name", new TableInfo.Column("n_v_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("irrigation_type", new TableInfo.Column("irrigation_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("irrigation_source", new TableInfo.Column("irrigation_source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("mfmb_crop", new TableInfo.Column("mfmb_crop", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("mfmb_reg_data", new TableInfo.Column("mfmb_reg_data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("unique_survey_id", new TableInfo.Column("unique_survey_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("model_predicted_crop", new TableInfo.Column("model_predicted_crop", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("model_accuracy", new TableInfo.Column("model_accuracy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("form_time", new TableInfo.Column("form_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("image_time", new TableInfo.Column("image_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("soil_color", new TableInfo.Column("soil_color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("soil_image1", new TableInfo.Column("soil_image1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("soil_image2", new TableInfo.Column("soil_image2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDepartmentFasal.put("crop_variety", new TableInfo.Column("crop_variety", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDepartmentFasal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDepartmentFasal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDepartmentFasal = new TableInfo("DepartmentFasal", _columnsDepartmentFasal, _foreignKeysDepartmentFasal, _indicesDepartmentFasal);
        final TableInfo _existingDepartmentFasal = TableInfo.read(_db, "DepartmentFasal");
        if (! _infoDepartmentFasal.equals(_existingDepartmentFasal)) {
          return new RoomOpenHelper.ValidationResult(false, "DepartmentFasal(com.dornelix.gfasal.normal_survey_module.room_database.DepartmentFasal).\n"
                  + " Expected:\n" + _infoDepartmentFasal + "\n"
                  + " Found:\n" + _existingDepartmentFasal);
        }
        // A passing result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a6a13c6e6aff85ff4176d10a4ed22acc", "e185c0d5b3dfdf39e2f567923276266a");
    // The platform helper gets the context, file name and the callback above. The factory from the
    // configuration decides which SQLite helper wraps them.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Empties all three tables but keeps their schema and room_master_table. The base class check
  // rejects calls from the main thread.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // The three deletes share one transaction. If any of them throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back, so no table is left half cleared.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Fasal`");
      _db.execSQL("DELETE FROM `CropData`");
      _db.execSQL("DELETE FROM `DepartmentFasal`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction comes first in the finally block, because the checkpoint and VACUUM
      // below need the transaction closed.
      super.endTransaction();
      // A FULL checkpoint copies write-ahead log pages into the main file; the result cursor is
      // not needed and is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so the file is compacted only when no outer
      // transaction is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // No auto migrations are declared, so the list is empty and the supplied spec map is not read.
  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // Empty, because no auto migration needs a spec class.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _specsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _specsSet;
  }

  // Maps each DAO interface to the converter classes its implementation reports. The base class
  // uses the map to match converters given at build time against those the DAOs need.
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FasalDao.class, FasalDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DepartmentDao.class, DepartmentDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(CropDao.class, CropDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
