package com.lanvolix.kryten.persist;

import android.database.Cursor;

import androidx.room.h0_2;

import io.reactivex.rxjava3.core.q_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import w0.d_2;

import x0.c_2;

import y0.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TideOrderDaoImpl implements ModuleDao {
  private final h0_2 database;

  private final u0.f_2<tideorder.LocationOrder> insertionAdapter;

  private final u0.l_2 deleteAdapter;

  public TideOrderDaoImpl(h0_2 database) {
    this.database = database;
    this.insertionAdapter = new u0.f_2<tideorder.LocationOrder>(database) {
      @Override
      @androidx.annotation.NonNull
      public String d() {
        // OR ABORT makes a row that repeats an existing three-location key fail the statement.
        return "INSERT OR ABORT INTO `location_tide_orders` (`primary_forecast_location`,`secondary_forecast_location`,`tide_location`,`order_index`,`show_on_dashboard`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void g(@androidx.annotation.NonNull k_2 statement, @androidx.annotation.NonNull tideorder.LocationOrder entity) {
        // Placeholders are numbered from 1 in column-list order. A null string binds SQL NULL,
        // which the NOT NULL columns reject.
        if (entity.getPrimaryForecastLocation() == null) {
          statement.w0(1);
        } else {
          statement.A(1, entity.getPrimaryForecastLocation());
        }
        if (entity.getSecondaryForecastLocation() == null) {
          statement.w0(2);
        } else {
          statement.A(2, entity.getSecondaryForecastLocation());
        }
        if (entity.getTideLocation() == null) {
          statement.w0(3);
        } else {
          statement.A(3, entity.getTideLocation());
        }
        statement.b0(4, entity.getOrderIndex());
        // The boolean is stored as 1 or 0. Reading treats any non-zero value as true.
        final int _tmp = entity.getShowOnDashboard() ? 1 : 0;
        statement.b0(5, _tmp);
      }
    };
    this.deleteAdapter = new u0.l_2(database) {
      @Override
      @androidx.annotation.NonNull
      public String d() {
        // NOCASE folds ASCII letters only, so "Auckland" and "auckland" match the same rows.
        final String _query = "\n        DELETE FROM location_tide_orders \n        WHERE primary_forecast_location = ? COLLATE NOCASE\n            AND secondary_forecast_location = ? COLLATE NOCASE\n            ";
        return _query;
      }
    };
  }

  @Override
  public void insertModules(Iterable<tideorder.LocationOrder> modules) {
    // d() runs before the try block. D() is reached only if every insert succeeds, while i()
    // always runs, including when an insert throws part-way through.
    database.d();
    database.e();
    try {
      insertionAdapter.h(modules);
      database.D();
    } finally {
      database.i();
    }
  }

  @Override
  public void deleteModule(String primaryForecastLocation,
      String secondaryForecastLocation) {
    database.d();
    // Both arguments are bound before e(). The statement taken from a() is given back through f()
    // in the finally block, even when F() throws.
    final k_2 _stmt = deleteAdapter.a();
    int _argIndex = 1;
    if (primaryForecastLocation == null) {
      _stmt.w0(_argIndex);
    } else {
      _stmt.A(_argIndex, primaryForecastLocation);
    }
    _argIndex = 2;
    if (secondaryForecastLocation == null) {
      _stmt.w0(_argIndex);
    } else {
      _stmt.A(_argIndex, secondaryForecastLocation);
    }
    database.e();
    try {
      _stmt.F();
      database.D();
    } finally {
      database.i();
      deleteAdapter.f(_stmt);
    }
  }

  @Override
  public q_2<List<tideorder.LocationOrder>> observeModules(String primaryForecastLocation,
      String secondaryForecastLocation) {
    // Comparing with a bound NULL matches no row, so a null argument yields an empty list.
    final String _sql = "\n        SELECT * FROM location_tide_orders\n        WHERE primary_forecast_location = ? COLLATE NOCASE\n            AND secondary_forecast_location = ? COLLATE NOCASE\n    ";
    // 2 is the number of placeholders in _sql.
    final u0.k_2 _statement = u0.k_2.e(_sql, 2);
    int _argIndex = 1;
    if (primaryForecastLocation == null) {
      _statement.w0(_argIndex);
    } else {
      _statement.A(_argIndex, primaryForecastLocation);
    }
    _argIndex = 2;
    if (secondaryForecastLocation == null) {
      _statement.w0(_argIndex);
    } else {
      _statement.A(_argIndex, secondaryForecastLocation);
    }
    return d_2.d(database, false, new String[] {"location_tide_orders"}, new Callable<List<tideorder.LocationOrder>>() {
      @Override
      @androidx.annotation.NonNull
      @SuppressWarnings("unchecked")
      public List<tideorder.LocationOrder> call() throws Exception {
        // The same bound statement is reused on every call of this Callable.
        final Cursor _cursor = c_2.b(database, _statement, false, null);
        try {
          // Column indexes are looked up by name once per query, before the row loop.
          final int _cursorIndexOfPrimaryForecastLocation = x0.b_2.d(_cursor, "primary_forecast_location");
          final int _cursorIndexOfSecondaryForecastLocation = x0.b_2.d(_cursor, "secondary_forecast_location");
          final int _cursorIndexOfTideLocation = x0.b_2.d(_cursor, "tide_location");
          final int _cursorIndexOfOrderIndex = x0.b_2.d(_cursor, "order_index");
          final int _cursorIndexOfShowOnDashboard = x0.b_2.d(_cursor, "show_on_dashboard");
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
          // The cursor is closed even when mapping a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.m();
      }
    });
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
