/*
 * Reads and writes rows of location_tide_orders for ModuleDao, with every call going through the
 * RoomDatabase given to the constructor. insertModules adds a batch in one transaction, and
 * deleteModule removes the rows for a primary and secondary forecast location pair. observeModules
 * returns an Observable that re-runs its SELECT whenever the table changes. The insert adapter and
 * the delete statement are built once in the constructor and reused by every call.
 */
package com.lanvolix.kryten.persist;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;


@SuppressWarnings({"unchecked", "deprecation"})
public final class TideOrderDaoImpl implements ModuleDao {
  private final RoomDatabase database;

  // INSERT OR ABORT makes a duplicate primary-key triple raise a constraint error. Inside
  // insertModules this rolls back the whole batch, not just the failing row.
  private final EntityInsertionAdapter<tideorder.LocationOrder> insertionAdapter;

  // Compiles the DELETE once and lends that statement out through acquire and release.
  private final SharedSQLiteStatement deleteAdapter;

  public TideOrderDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<tideorder.LocationOrder>(database) {
      @Override
      @androidx.annotation.NonNull
      public String createQuery() {
        return "INSERT OR ABORT INTO `location_tide_orders` (`primary_forecast_location`,`secondary_forecast_location`,`tide_location`,`order_index`,`show_on_dashboard`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(@androidx.annotation.NonNull SupportSQLiteStatement statement, @androidx.annotation.NonNull tideorder.LocationOrder entity) {
        // A null location is bound as NULL, which the NOT NULL column rejects with a constraint
        // error.
        if (entity.getPrimaryForecastLocation() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getPrimaryForecastLocation());
        }
        if (entity.getSecondaryForecastLocation() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSecondaryForecastLocation());
        }
        if (entity.getTideLocation() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTideLocation());
        }
        statement.bindLong(4, entity.getOrderIndex());
        // The boolean is stored as 1 or 0, and observeModules reads any non-zero value back as
        // true.
        final int _tmp = entity.getShowOnDashboard() ? 1 : 0;
        statement.bindLong(5, _tmp);
      }
    };
    this.deleteAdapter = new SharedSQLiteStatement(database) {
      @Override
      @androidx.annotation.NonNull
      public String createQuery() {
        // NOCASE matching folds only ASCII letters, so "Oslo" matches "OSLO". tide_location is not
        // compared, so every tide row for the pair is removed.
        final String _query = "\n        DELETE FROM location_tide_orders \n        WHERE primary_forecast_location = ? COLLATE NOCASE\n            AND secondary_forecast_location = ? COLLATE NOCASE\n            ";
        return _query;
      }
    };
  }

  @Override
  public void insertModules(Iterable<tideorder.LocationOrder> modules) {
    // assertNotMainThread() runs before the try block. setTransactionSuccessful() is reached only if
    // every insert succeeds, while endTransaction() always runs, including when an insert throws part-way through.
    database.assertNotMainThread();
    database.beginTransaction();
    try {
      insertionAdapter.insert(modules);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteModule(String primaryForecastLocation,
      String secondaryForecastLocation) {
    database.assertNotMainThread();
    // Both arguments are bound before beginTransaction(). The statement taken from acquire() is
    // given back through release() in the finally block, even when executeUpdateDelete() throws.
    final SupportSQLiteStatement _stmt = deleteAdapter.acquire();
    int _argIndex = 1;
    // A null argument is bound as NULL, and "= NULL" is never true in SQL, so such a call deletes
    // no rows.
    if (primaryForecastLocation == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, primaryForecastLocation);
    }
    _argIndex = 2;
    if (secondaryForecastLocation == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, secondaryForecastLocation);
    }
    database.beginTransaction();
    try {
      // The number of deleted rows is not returned to the caller.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAdapter.release(_stmt);
    }
  }

  @Override
  public Observable<List<tideorder.LocationOrder>> observeModules(String primaryForecastLocation,
      String secondaryForecastLocation) {
    final String _sql = "\n        SELECT * FROM location_tide_orders\n        WHERE primary_forecast_location = ? COLLATE NOCASE\n            AND secondary_forecast_location = ? COLLATE NOCASE\n    ";
    // Takes a pooled query with two argument slots. It is released only in finalize below, because
    // the callable runs again on each table change and needs the bound arguments to stay intact.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (primaryForecastLocation == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, primaryForecastLocation);
    }
    _argIndex = 2;
    if (secondaryForecastLocation == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, secondaryForecastLocation);
    }
    // The table list tells the invalidation tracker which writes trigger a re-query. The callable
    // runs once on subscription and again after each change, and each run emits a fresh list.
    return RxRoom.createObservable(database, false, new String[] {"location_tide_orders"}, new Callable<List<tideorder.LocationOrder>>() {
      @Override
      @androidx.annotation.NonNull
      @SuppressWarnings("unchecked")
      public List<tideorder.LocationOrder> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column positions are looked up again on each run, and a missing column throws instead
          // of returning -1.
          final int _cursorIndexOfPrimaryForecastLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "primary_forecast_location");
          final int _cursorIndexOfSecondaryForecastLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "secondary_forecast_location");
          final int _cursorIndexOfTideLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "tide_location");
          final int _cursorIndexOfOrderIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "order_index");
          final int _cursorIndexOfShowOnDashboard = CursorUtil.getColumnIndexOrThrow(_cursor, "show_on_dashboard");
          // With no matching rows the emitted list is empty, not null.
          final List<tideorder.LocationOrder> _result = new ArrayList<tideorder.LocationOrder>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final tideorder.LocationOrder _item;
            final String _item_primaryForecastLocation;
            if (_cursor.isNull(_cursorIndexOfPrimaryForecastLocation)) {
              _item_primaryForecastLocation = null;
            } else {
              _item_primaryForecastLocation = _cursor.getString(_cursorIndexOfPrimaryForecastLocation);
            }
            final String _item_secondaryForecastLocation;
            if (_cursor.isNull(_cursorIndexOfSecondaryForecastLocation)) {
              _item_secondaryForecastLocation = null;
            } else {
              _item_secondaryForecastLocation = _cursor.getString(_cursorIndexOfSecondaryForecastLocation);
            }
            final String _item_tideLocation;
            if (_cursor.isNull(_cursorIndexOfTideLocation)) {
              _item_tideLocation = null;
            } else {
              _item_tideLocation = _cursor.getString(_cursorIndexOfTideLocation);
            }
            final int _item_orderIndex;
            // The SELECT has no ORDER BY, so the list comes back in SQLite's row order rather than
            // sorted by order_index.
            _item_orderIndex = _cursor.getInt(_cursorIndexOfOrderIndex);
            final boolean _item_showOnDashboard;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfShowOnDashboard);
            _item_showOnDashboard = _tmp != 0;
            _item = new tideorder.LocationOrder(_item_primaryForecastLocation,_item_secondaryForecastLocation,_item_tideLocation,_item_orderIndex,_item_showOnDashboard);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query goes back to the pool only when this callable is garbage-collected.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    // Database_Impl registers this empty list as the DAO's required converters.
    return Collections.emptyList();
  }
}
