/*
 * Builds the SQLite open helper that creates, checks and opens the week and month tables for
 * LocalBillingDb. Both tables have the same two-column layout, and RoomOpenHelper compares the
 * identity hash stored in room_master_table with the one passed here before it validates the
 * columns. When the database opens, it initialises the invalidation tracker over both tables,
 * which lets Room's LiveData queries refresh after writes. clearAllTables empties both tables in
 * one transaction, and entitlementsDao creates the DAO lazily once per database.
 */
package com.evnovio.ud.billing.billingrepo.localdb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of LocalBillingDb, as Room's compiler generates it (the build runs no
 * annotation processor). Room.databaseBuilder finds it by the _Impl suffix.
 */
public final class LocalBillingDb_Impl extends LocalBillingDb {
  /**
   * Volatile for the double-checked creation in entitlementsDao.
   */
  private volatile EntitlementsDao _entitlementsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version and must match the version on LocalBillingDb.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Entitled is stored as 0 or 1; id is the single-column primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `week` (`entitled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `month` (`entitled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Room reads back the row with id 42 to detect a schema that differs from the one this
        // code expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '964687269474a7b240584ddd12b8ebf7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration, and any registered callbacks are then told.
        _db.execSQL("DROP TABLE IF EXISTS `week`");
        _db.execSQL("DROP TABLE IF EXISTS `month`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and tracker must be ready before the callbacks run, so that a callback
        // querying the database sees working invalidation.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Any difference in column name, type, nullness or key position turns into a failed
      // validation carrying the expected and found layouts.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Both tables have the same shape.
        for (String _table : new String[]{"week", "month"}) {
          final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(2);
          // Arguments are name, type, not-null, primary key position (0 means not part of the
          // key), and default value.
          _columns.put("entitled", new TableInfo.Column("entitled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
          _columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
          final TableInfo _info = new TableInfo(_table, _columns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
          final TableInfo _existing = TableInfo.read(_db, _table);
          if (! _info.equals(_existing)) {
            return new RoomOpenHelper.ValidationResult(false, _table + "(" + _table + ").\n"
                    + " Expected:\n" + _info + "\n"
                    + " Found:\n" + _existing);
          }
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "964687269474a7b240584ddd12b8ebf7", "964687269474a7b240584ddd12b8ebf7");
    // Name comes from the builder, so the file is purchase_db.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, java.util.Set<String>> _viewTables = new HashMap<String, java.util.Set<String>>(0);
    // Only writes to these two tables notify observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "week","month");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `week`");
      _db.execSQL("DELETE FROM `month`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction ends, so that the checkpoint and VACUUM can reclaim the space.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when a caller still holds one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EntitlementsDao entitlementsDao() {
    // The fast path needs no lock once the DAO exists.
    if (_entitlementsDao != null) {
      return _entitlementsDao;
    } else {
      synchronized(this) {
        if(_entitlementsDao == null) {
          _entitlementsDao = new EntitlementsDao_Impl(this);
        }
        return _entitlementsDao;
      }
    }
  }
}
