/*
 * Opens, creates and checks the SQLite schema for the single table location_tide_orders through
 * Room's open helper. createOpenHelper wraps a delegate whose callbacks create or drop the table,
 * validate the live schema against the expected one, and pass lifecycle events on to every
 * registered RoomDatabase.Callback. The invalidation tracker watches the same table, so observers
 * are told about writes made through the DAO. moduleDao lazily builds one TideOrderDaoImpl that
 * shares this database.
 */
package com.lanvolix.kryten.persist;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked","deprecation"})
public final class Database_Impl extends Database {
  private volatile ModuleDao _moduleDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate is built with version 1. RoomOpenHelper compares the identity hash stored in
    // room_master_table with the two hashes passed after the delegate to decide whether the file
    // matches this schema.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@androidx.annotation.NonNull SupportSQLiteDatabase db) {
        // The three location columns together form the primary key, so the same triple cannot be
        // stored twice. show_on_dashboard holds a boolean as 0 or 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS `location_tide_orders` (`primary_forecast_location` TEXT NOT NULL, `secondary_forecast_location` TEXT NOT NULL, `tide_location` TEXT NOT NULL, `order_index` INTEGER NOT NULL, `show_on_dashboard` INTEGER NOT NULL, PRIMARY KEY(`primary_forecast_location`, `secondary_forecast_location`, `tide_location`))");
        // This index definition must stay identical to the one built in onValidateSchema(), or the schema
        // comparison there fails.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_location_tide_orders_primary_forecast_location_secondary_forecast_location_tide_location_order_index` ON `location_tide_orders` (`primary_forecast_location`, `secondary_forecast_location`, `tide_location`, `order_index`)");
        // The hash written here must equal the first hash argument given to RoomOpenHelper, or the
        // next open treats the stored schema as different.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '37af8507cbfa1e786d0a12536253b1df')");
      }

      @Override
      public void dropAllTables(@androidx.annotation.NonNull SupportSQLiteDatabase db) {
        // Only the entity table is dropped here; room_master_table stays.
        db.execSQL("DROP TABLE IF EXISTS `location_tide_orders`");
        // mCallbacks may be null, so each loop over it is guarded. The size is read once before iterating.
        if (Database_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = Database_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) Database_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@androidx.annotation.NonNull SupportSQLiteDatabase db) {
        // Each registered callback is told that the database was created.
        if (Database_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = Database_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) Database_Impl.this.mCallbacks.get(_i)).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@androidx.annotation.NonNull SupportSQLiteDatabase db) {
        // mDatabase is assigned and the invalidation tracker is initialised before the callbacks
        // run, so a callback that queries or observes during onOpen finds both ready.
        Database_Impl.this.mDatabase = db;
        Database_Impl.this.internalInitInvalidationTracker(db);
        if (Database_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = Database_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) Database_Impl.this.mCallbacks.get(_i)).onOpen(db);
          }
        }
      }

      @Override
      public void onPostMigrate(@androidx.annotation.NonNull SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(@androidx.annotation.NonNull SupportSQLiteDatabase db) {
        // Drops any FTS sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      @androidx.annotation.NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@androidx.annotation.NonNull SupportSQLiteDatabase db) {
        // TableInfo.Column takes name, type, notNull, primary-key position, default value and
        // origin. Positions 1 to 3 follow the PRIMARY KEY order in createAllTables, and 0 marks a
        // column outside the key.
        final HashMap<String, TableInfo.Column> _columnsLocationTideOrders = new HashMap<String, TableInfo.Column>(5);
        _columnsLocationTideOrders.put("primary_forecast_location", new TableInfo.Column("primary_forecast_location", "TEXT", true, 1, null, 1));
        _columnsLocationTideOrders.put("secondary_forecast_location", new TableInfo.Column("secondary_forecast_location", "TEXT", true, 2, null, 1));
        _columnsLocationTideOrders.put("tide_location", new TableInfo.Column("tide_location", "TEXT", true, 3, null, 1));
        _columnsLocationTideOrders.put("order_index", new TableInfo.Column("order_index", "INTEGER", true, 0, null, 1));
        _columnsLocationTideOrders.put("show_on_dashboard", new TableInfo.Column("show_on_dashboard", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationTideOrders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationTideOrders = new HashSet<TableInfo.Index>(1);
        _indicesLocationTideOrders.add(new TableInfo.Index("index_location_tide_orders_primary_forecast_location_secondary_forecast_location_tide_location_order_index", true, Arrays.asList("primary_forecast_location", "secondary_forecast_location", "tide_location", "order_index"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoLocationTideOrders = new TableInfo("location_tide_orders", _columnsLocationTideOrders, _foreignKeysLocationTideOrders, _indicesLocationTideOrders);
        final TableInfo _existingLocationTideOrders = TableInfo.read(db, "location_tide_orders");
        // TableInfo.equals compares columns, foreign keys and indices. On any difference the
        // result is invalid and carries both descriptions, which makes opening the database fail.
        if (!_infoLocationTideOrders.equals(_existingLocationTideOrders)) {
          return new RoomOpenHelper.ValidationResult(false, "location_tide_orders(com.lanvolix.kryten.persist.model.LocationTideOrder).\n"
                  + " Expected:\n" + _infoLocationTideOrders + "\n"
                  + " Found:\n" + _existingLocationTideOrders);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "37af8507cbfa1e786d0a12536253b1df", "02c95548874469ac76e959fa35b23f42");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no FTS shadow tables and no views, so both maps stay empty and
    // location_tide_orders is the only table tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "location_tide_orders");
  }

  @Override
  public ModuleDao moduleDao() {
    // The volatile field plus the second null check under the lock ensure that concurrent callers
    // receive the same DAO instance and that it is never built twice.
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
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoTypes = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoTypes;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO declares no type converters, so its entry maps to an empty list.
    _typeConvertersMap.put(ModuleDao.class, TideOrderDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public List<Migration> getAutoMigrations(@androidx.annotation.NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations exist, matching the empty spec set returned above.
    return Arrays.asList();
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `location_tide_orders`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint copies the deletions into the main file.
      // VACUUM runs only when no outer transaction is open, because SQLite refuses VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
