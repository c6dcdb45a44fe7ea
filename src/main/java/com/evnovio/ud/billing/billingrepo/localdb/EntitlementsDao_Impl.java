/*
 * Persists two entitlement records, week and month, each an id plus an entitled flag stored as 1
 * or 0, and exposes each table as observable LiveData. The constructor builds one statement
 * adapter per table and operation (insert, delete, update), and every single-entity write runs
 * inside its own database transaction. The vararg Entitlement methods pass this object to the
 * interface's default implementations inside one outer transaction, so their nested writes commit
 * or roll back together. The read methods return LiveData that reruns its query whenever its table
 * is invalidated and yields the first row, or null when the table is empty.
 */
package com.evnovio.ud.billing.billingrepo.localdb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class EntitlementsDao_Impl implements EntitlementsDao {
  /**
   * Shared by all adapters and methods: transactions and the invalidation tracker that refreshes
   * the LiveData readers both come from this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Week> __insertionAdapterOfWeek;

  private final EntityInsertionAdapter<Month> __insertionAdapterOfMonth;

  private final EntityDeletionOrUpdateAdapter<Week> __deletionAdapterOfWeek;

  private final EntityDeletionOrUpdateAdapter<Month> __deletionAdapterOfMonth;

  private final EntityDeletionOrUpdateAdapter<Week> __updateAdapterOfWeek;

  private final EntityDeletionOrUpdateAdapter<Month> __updateAdapterOfMonth;

  public EntitlementsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeek = new EntityInsertionAdapter<Week>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means inserting a Week whose id already exists replaces that row instead of
        // failing on the key.
        return "INSERT OR REPLACE INTO `week` (`id`,`entitled`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Week value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        // Booleans are stored as integers: true binds 1, false binds 0; the readers below treat
        // any non-zero value as true.
        _tmp = value.getEntitled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
    this.__insertionAdapterOfMonth = new EntityInsertionAdapter<Month>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `month` (`id`,`entitled`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Month value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.getEntitled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
      }
    };
    this.__deletionAdapterOfWeek = new EntityDeletionOrUpdateAdapter<Week>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only, so the entitled value of the passed object plays no part in which
        // row is deleted.
        return "DELETE FROM `week` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Week value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__deletionAdapterOfMonth = new EntityDeletionOrUpdateAdapter<Month>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `month` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Month value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfWeek = new EntityDeletionOrUpdateAdapter<Week>(__db) {
      @Override
      public String createQuery() {
        // The id is bound both as the new value and as the WHERE key, so it never changes; an id
        // with no stored row updates nothing, and a constraint violation aborts the statement.
        return "UPDATE OR ABORT `week` SET `id` = ?,`entitled` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Week value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.getEntitled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getId());
      }
    };
    this.__updateAdapterOfMonth = new EntityDeletionOrUpdateAdapter<Month>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `month` SET `id` = ?,`entitled` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Month value) {
        stmt.bindLong(1, value.getId());
        final int _tmp;
        _tmp = value.getEntitled() ? 1 : 0;
        stmt.bindLong(2, _tmp);
        stmt.bindLong(3, value.getId());
      }
    };
  }

  @Override
  public void insert(Week week) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeek.insert(week);
      // endTransaction in the finally block commits only if this line was reached; if the adapter
      // throws, the insert is rolled back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(Month month) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMonth.insert(month);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Week week) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfWeek.handle(week);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Month month) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMonth.handle(month);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Week week) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfWeek.handle(week);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Month month) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMonth.handle(month);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(Entitlement... entitlement) {
    __db.beginTransaction();
    try {
      // The delegated code calls back into this object's single-entity methods, whose own
      // transactions nest inside this one, so if any of them fails, every write in the batch is
      // rolled back.
      EntitlementsDao.DefaultImpls.insert(EntitlementsDao_Impl.this, entitlement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(Entitlement... entitlement) {
    __db.beginTransaction();
    try {
      EntitlementsDao.DefaultImpls.update(EntitlementsDao_Impl.this, entitlement);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<Week> getWeekAccess() {
    // LIMIT 1 without ORDER BY: if the table ever holds several rows, which one is returned is
    // left to SQLite.
    final String _sql = "SELECT * FROM week LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Watching only the "week" table means an insert, update or delete there reruns call() and
    // pushes the new value; writes to "month" do not refresh this stream.
    return __db.getInvalidationTracker().createLiveData(new String[]{"week"}, false, new Callable<Week>() {
      @Override
      public Week call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
          final Week _result;
          // An empty table yields null, which the fragment treats as no week access.
          if(_cursor.moveToFirst()) {
            final boolean _tmpEntitled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEntitled);
            _tmpEntitled = _tmp != 0;
            _result = new Week(_tmpEntitled);
            // The id is set after construction because the constructor takes only the entitled
            // flag.
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Month> getMonthAccess() {
    final String _sql = "SELECT * FROM month LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Same pattern as getWeekAccess, but it watches and reads the "month" table and builds Month
    // objects.
    return __db.getInvalidationTracker().createLiveData(new String[]{"month"}, false, new Callable<Month>() {
      @Override
      public Month call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEntitled = CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
          final Month _result;
          if(_cursor.moveToFirst()) {
            final boolean _tmpEntitled;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfEntitled);
            _tmpEntitled = _tmp != 0;
            _result = new Month(_tmpEntitled);
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns no converters: the only non-integer column type, boolean, is converted inline in bind
   * and call.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
