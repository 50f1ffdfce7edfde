package com.lanvolix.kryten.persist;

import androidx.room.h0_2;
import androidx.room.i0_2;
import androidx.room.i_2;
import androidx.room.o_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import y0.g_2;
import y0.h_2;

@SuppressWarnings({"unchecked","deprecation"})
public final class Database_Impl extends Database {
  private volatile ModuleDao _moduleDao;

  @Override
  protected h_2 h(i_2 config) {
    final i0_2 _openCallback = new i0_2(config, new i0_2.a_2(1) {
      @Override
      public void a(@androidx.annotation.NonNull g_2 db) {
        // The primary key is the three location columns. order_index and show_on_dashboard sit
        // outside the key, so one location triple holds a single row.
        db.z("CREATE TABLE IF NOT EXISTS `location_tide_orders` (`primary_forecast_location` TEXT NOT NULL, `secondary_forecast_location` TEXT NOT NULL, `tide_location` TEXT NOT NULL, `order_index` INTEGER NOT NULL, `show_on_dashboard` INTEGER NOT NULL, PRIMARY KEY(`primary_forecast_location`, `secondary_forecast_location`, `tide_location`))");
        // This index definition must stay identical to the one built in g(), or the schema
        // comparison there fails.
        db.z("CREATE UNIQUE INDEX IF NOT EXISTS `index_location_tide_orders_primary_forecast_location_secondary_forecast_location_tide_location_order_index` ON `location_tide_orders` (`primary_forecast_location`, `secondary_forecast_location`, `tide_location`, `order_index`)");
        db.z("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This literal and the first string passed after the callback are the same value. The two
        // must change together.
        db.z("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '37af8507cbfa1e786d0a12536253b1df')");
      }

      @Override
      public void b(@androidx.annotation.NonNull g_2 db) {
        db.z("DROP TABLE IF EXISTS `location_tide_orders`");
        // h may be null, so each loop over it is guarded. The size is read once before iterating.
        if (Database_Impl.this.h != null) {
          for (int _i = 0, _size = Database_Impl.this.h.size(); _i < _size; _i++) {
            ((h0_2.b_2) Database_Impl.this.h.get(_i)).b(db);
          }
        }
      }

      @Override
      protected void c(@androidx.annotation.NonNull g_2 db) {
        if (Database_Impl.this.h != null) {
          for (int _i = 0, _size = Database_Impl.this.h.size(); _i < _size; _i++) {
            ((h0_2.b_2) Database_Impl.this.h.get(_i)).a(db);
          }
        }
      }

      @Override
      public void d(@androidx.annotation.NonNull g_2 db) {
        Database_Impl.this.a = db;
        Database_Impl.this.v(db);
        if (Database_Impl.this.h != null) {
          for (int _i = 0, _size = Database_Impl.this.h.size(); _i < _size; _i++) {
            ((h0_2.b_2) Database_Impl.this.h.get(_i)).c(db);
          }
        }
      }

      @Override
      public void e(@androidx.annotation.NonNull g_2 db) {
      }

      @Override
      public void f(@androidx.annotation.NonNull g_2 db) {
        x0.c_2.a(db);
      }

      @Override
      @androidx.annotation.NonNull
      protected i0_2.b_2 g(@androidx.annotation.NonNull g_2 db) {
        // The fourth argument matches each column's position in the PRIMARY KEY clause, and is 0
        // for columns outside it. All five columns are marked not-null, as in the CREATE
        // statement.
        final HashMap<String, x0.g_2.a_2> _columnsLocationTideOrders = new HashMap<String, x0.g_2.a_2>(5);
        _columnsLocationTideOrders.put("primary_forecast_location", new x0.g_2.a_2("primary_forecast_location", "TEXT", true, 1, null, 1));
        _columnsLocationTideOrders.put("secondary_forecast_location", new x0.g_2.a_2("secondary_forecast_location", "TEXT", true, 2, null, 1));
        _columnsLocationTideOrders.put("tide_location", new x0.g_2.a_2("tide_location", "TEXT", true, 3, null, 1));
        _columnsLocationTideOrders.put("order_index", new x0.g_2.a_2("order_index", "INTEGER", true, 0, null, 1));
        _columnsLocationTideOrders.put("show_on_dashboard", new x0.g_2.a_2("show_on_dashboard", "INTEGER", true, 0, null, 1));
        final HashSet<x0.g_2.b_2> _foreignKeysLocationTideOrders = new HashSet<x0.g_2.b_2>(0);
        final HashSet<x0.g_2.d_2> _indicesLocationTideOrders = new HashSet<x0.g_2.d_2>(1);
        _indicesLocationTideOrders.add(new x0.g_2.d_2("index_location_tide_orders_primary_forecast_location_secondary_forecast_location_tide_location_order_index", true, Arrays.asList("primary_forecast_location", "secondary_forecast_location", "tide_location", "order_index"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final x0.g_2 _infoLocationTideOrders = new x0.g_2("location_tide_orders", _columnsLocationTideOrders, _foreignKeysLocationTideOrders, _indicesLocationTideOrders);
        final x0.g_2 _existingLocationTideOrders = x0.g_2.a(db, "location_tide_orders");
        // Any difference in columns, foreign keys or indices gives a false result. Its message
        // holds both the expected and the found description.
        if (!_infoLocationTideOrders.equals(_existingLocationTideOrders)) {
          return new i0_2.b_2(false, "location_tide_orders(com.lanvolix.kryten.persist.model.LocationTideOrder).\n"
                  + " Expected:\n" + _infoLocationTideOrders + "\n"
                  + " Found:\n" + _existingLocationTideOrders);
        }
        return new i0_2.b_2(true, null);
      }
    }, "37af8507cbfa1e786d0a12536253b1df", "02c95548874469ac76e959fa35b23f42");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.b).c(config.c).b(_openCallback).a();
    final h_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected o_2 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new o_2(this, _shadowTablesMap, _viewTables, "location_tide_orders");
  }

  @Override
  public ModuleDao getTideOrderDao() {
    // Double-checked locking on the volatile field creates at most one TideOrderDaoImpl even under
    // concurrent first calls. Later calls skip the lock.
    if (_moduleDao != null) {
      return _moduleDao;
    } else {
      synchronized(this) {
        if(_moduleDao == null) {
          _moduleDao = new TideOrderDaoImpl(this);
        }
        return _moduleDao;
      }
    }
  }

  @Override
  public Set<Class<? extends v0.a_2>> o() {
    final HashSet<Class<? extends v0.a_2>> _autoTypes = new HashSet<Class<? extends v0.a_2>>();
    return _autoTypes;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // ModuleDao is registered with an empty converter list.
    _typeConvertersMap.put(ModuleDao.class, TideOrderDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public List<v0.b_2> j(@androidx.annotation.NonNull Map<Class<? extends v0.a_2>, v0.a_2> autoMigrationSpecsMap) {
    return Arrays.asList();
  }
}
