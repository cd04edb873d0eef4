/*
 * Room database implementation backing a single video_history table. createOpenHelper wires a
 * RoomOpenHelper delegate that creates, drops, opens and validates that table against the expected
 * column set, then hands the callback to the configured SQLite helper factory. The invalidation
 * tracker watches the same table so observers learn of writes. The watch-history DAO is built
 * lazily and shared through a volatile field. clearAllTables empties the table and then compacts
 * the file.
 */
package com.torbedor.drama.plugin.mine.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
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

import app.history.impl.WatchHistoryDaoImpl;

public final class RoomDb_Impl extends RoomDb {
    /**
     * Written only under the instance lock in getVideoHistoryDao; volatile so that a thread seeing
     * it non-null also sees a fully built DAO.
     */
    public volatile WatchHistoryDao _videoHistoryDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The number passed to the delegate is the schema version. The identity hash passed after
        // the delegate is the same one createAllTables writes into room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Every column is NOT NULL and historyId is the primary key. onValidateSchema must
                // list the same columns, types and key position, or opening an existing file fails
                // validation.
                db.execSQL("CREATE TABLE IF NOT EXISTS `video_history` (`historyId` TEXT NOT NULL, `id` TEXT NOT NULL, `userId` TEXT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `recommend` TEXT NOT NULL, `episodeNum` TEXT NOT NULL, `cover` TEXT NOT NULL, `hor_cover` TEXT NOT NULL, `duration` INTEGER NOT NULL, `watchTime` INTEGER NOT NULL, `sourceUrl` TEXT NOT NULL, PRIMARY KEY(`historyId`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '91200aeef1445cf13b425f54a8a75f35')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `video_history`");
                // Registered callbacks are told after the table is dropped, so they can react to
                // the loss of all stored history.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The open database is stored before the invalidation tracker is set up and before
                // the callbacks run, so both can already use it.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Builds the expected table description from the entity, with no foreign keys or
                // indices. Primary key position 1 marks historyId and 0 marks ordinary columns. It
                // is compared with what TableInfo.read finds in the file; any difference, for
                // example a missing sourceUrl column, gives a failed result carrying both
                // descriptions.
                final HashMap<String, TableInfo.Column> _columnsVideoHistory = new HashMap<String, TableInfo.Column>(12);
                _columnsVideoHistory.put("historyId", new TableInfo.Column("historyId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideoHistory.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideoHistory.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideoHistory.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideoHistory.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideoHistory.put("recommend", new TableInfo.Column("recommend", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideoHistory.put("episodeNum", new TableInfo.Column("episodeNum", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideoHistory.put("cover", new TableInfo.Column("cover", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideoHistory.put("hor_cover", new TableInfo.Column("hor_cover", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideoHistory.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideoHistory.put("watchTime", new TableInfo.Column("watchTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsVideoHistory.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVideoHistory = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesVideoHistory = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoVideoHistory = new TableInfo("video_history", _columnsVideoHistory, _foreignKeysVideoHistory, _indicesVideoHistory);
                final TableInfo _existingVideoHistory = TableInfo.read(db, "video_history");
                if (!_infoVideoHistory.equals(_existingVideoHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "video_history(com.torbedor.drama.plugin.mine.db.WatchHistoryEntity).\n"
                            + " Expected:\n" + _infoVideoHistory + "\n"
                            + " Found:\n" + _existingVideoHistory);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "91200aeef1445cf13b425f54a8a75f35", "313865194294f5ba5cacc2a65df8c17b");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No FTS shadow tables or views exist, so only video_history is tracked.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "video_history");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread, because the delete and VACUUM below block on disk
        // work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `video_history`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction is ended in finally, so a failed delete still releases it. The
            // checkpoint flushes the write-ahead log into the main file, and VACUUM runs only
            // outside a transaction because SQLite rejects it inside one.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Maps the DAO interface to the converter classes its implementation declares as required.
        _typeConvertersMap.put(WatchHistoryDao.class, WatchHistoryDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(
            @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        // Returns an empty list because no automatic migrations are declared;
        // getRequiredAutoMigrationSpecs likewise returns an empty set.
        return Arrays.asList();
    }

    @Override
    public WatchHistoryDao getVideoHistoryDao() {
        // Double-checked creation: the fast path reads the volatile field without locking, and the
        // second check inside the lock keeps two racing threads from each building an instance.
        if (_videoHistoryDao != null) {
            return _videoHistoryDao;
        } else {
            synchronized(this) {
                if(_videoHistoryDao == null) {
                    _videoHistoryDao = new WatchHistoryDaoImpl(this);
                }
                return _videoHistoryDao;
            }
        }
    }
}
