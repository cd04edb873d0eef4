/*
 * Room DAO for the video_history table. Writes go through three entity adapters
 * (insert-or-replace, delete by historyId, update by historyId) or through three shared statements
 * that clear the table, move rows from one userId to another, or delete one user's rows. Each
 * write runs inside its own transaction. Reads bind string arguments to a pooled RoomSQLiteQuery,
 * run it, and map each cursor row to a WatchHistoryEntity through read. findVideoHistoryLiveData
 * reruns the newest-first query whenever Room's invalidation tracker reports a change to
 * video_history.
 */
package app.history.impl;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.torbedor.drama.plugin.mine.db.WatchHistoryDao;
import com.torbedor.drama.plugin.mine.db.WatchHistoryEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of WatchHistoryDao on the video_history table, with the DAO's SQL.
 */
public final class WatchHistoryDaoImpl implements WatchHistoryDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<WatchHistoryEntity> __insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<WatchHistoryEntity> __deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<WatchHistoryEntity> __updateAdapter;
    /**
     * Shared statements are compiled once and reused; execute acquires one and releases it after
     * each use.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearTable;
    private final SharedSQLiteStatement __preparedStmtOfUpdateHistoryUserId;
    private final SharedSQLiteStatement __preparedStmtOfDeleteVideoHistoryByUserId;

    public WatchHistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<WatchHistoryEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a row that breaks a uniqueness or primary-key constraint
                // replaces the stored row instead of failing the insert.
                return "INSERT OR REPLACE INTO `video_history` (`historyId`,`id`,`userId`,`name`,`description`,`recommend`,`episodeNum`,`cover`,`hor_cover`,`duration`,`watchTime`,`sourceUrl`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WatchHistoryEntity value) {
                bindAll(stmt, value);
            }
        };
        this.__deletionAdapter = new EntityDeletionOrUpdateAdapter<WatchHistoryEntity>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `video_history` WHERE `historyId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WatchHistoryEntity value) {
                // Only the key of the WHERE clause is bound; the entity's other fields play no
                // part in the delete.
                stmt.bindString(1, value.getHistoryId());
            }
        };
        this.__updateAdapter = new EntityDeletionOrUpdateAdapter<WatchHistoryEntity>(__db) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation aborts this statement and throws, so
                // inTransaction never marks the transaction successful.
                return "UPDATE OR ABORT `video_history` SET `historyId` = ?,`id` = ?,`userId` = ?,`name` = ?,`description` = ?,`recommend` = ?,`episodeNum` = ?,`cover` = ?,`hor_cover` = ?,`duration` = ?,`watchTime` = ?,`sourceUrl` = ? WHERE `historyId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, WatchHistoryEntity value) {
                bindAll(stmt, value);
                // Slots 1 to 12 hold the new values from bindAll. Slot 13 is the WHERE key, so the
                // entity's historyId both selects the row and is written back to it.
                stmt.bindString(13, value.getHistoryId());
            }
        };
        this.__preparedStmtOfClearTable = statement(__db, "delete from video_history");
        this.__preparedStmtOfUpdateHistoryUserId = statement(__db, "update video_history set userId=? where userId=?");
        this.__preparedStmtOfDeleteVideoHistoryByUserId = statement(__db, "delete from video_history where userId=?");
    }

    private static SharedSQLiteStatement statement(RoomDatabase db, final String sql) {
        return new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return sql;
            }
        };
    }

    /**
     * Parameter positions follow the column order of the INSERT and UPDATE lists, from 1 historyId
     * to 12 sourceUrl; duration and watchTime are bound as longs.
     */
    private static void bindAll(SupportSQLiteStatement stmt, WatchHistoryEntity value) {
        stmt.bindString(1, value.getHistoryId());
        stmt.bindString(2, value.getId());
        stmt.bindString(3, value.getUserId());
        stmt.bindString(4, value.getName());
        stmt.bindString(5, value.getDescription());
        stmt.bindString(6, value.getRecommend());
        stmt.bindString(7, value.getEpisodeNum());
        stmt.bindString(8, value.getCover());
        stmt.bindString(9, value.getHor_cover());
        stmt.bindLong(10, value.getDuration());
        stmt.bindLong(11, value.getWatchTime());
        stmt.bindString(12, value.getSourceUrl());
    }

    @Override
    public void insertVideoHistory(WatchHistoryEntity historyEntity) {
        inTransaction(() -> __insertionAdapter.insert(historyEntity));
    }

    @Override
    public void updateVideoHistory(WatchHistoryEntity historyEntity) {
        inTransaction(() -> __updateAdapter.handle(historyEntity));
    }

    @Override
    public void deleteVideoHistory(WatchHistoryEntity historyEntity) {
        inTransaction(() -> __deletionAdapter.handle(historyEntity));
    }

    @Override
    public void clearTable() {
        execute(__preparedStmtOfClearTable);
    }

    @Override
    public void updateHistoryUserId(String lastUserId, String userId) {
        // The SQL takes the new id first and the old id second, so the arguments go in as userId,
        // lastUserId, the reverse of the method's parameters. For example, ("a", "b") moves every
        // row of user a to user b.
        execute(__preparedStmtOfUpdateHistoryUserId, userId, lastUserId);
    }

    @Override
    public void deleteVideoHistoryByUserId(String userId) {
        execute(__preparedStmtOfDeleteVideoHistoryByUserId, userId);
    }

    private void execute(SharedSQLiteStatement statement, String... args) {
        // Arguments bind as strings to positions 1, 2 and onward. The finally block releases the
        // statement even when the update throws, so the next acquire gets a usable statement.
        final SupportSQLiteStatement _stmt = statement.acquire();
        for (int i = 0; i < args.length; i++) {
            _stmt.bindString(i + 1, args[i]);
        }
        try {
            inTransaction(_stmt::executeUpdateDelete);
        } finally {
            statement.release(_stmt);
        }
    }

    private void inTransaction(Runnable work) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            work.run();
            // Success is marked only after work returns. An exception from work leaves the
            // transaction unmarked, and endTransaction then rolls it back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public WatchHistoryEntity findVideoHistoryById(String userId, String id) {
        List<WatchHistoryEntity> rows = query("select * from video_history where userId=? and id=?", userId, id);
        // The query has no limit, so when several rows share userId and id, the first row from the
        // cursor wins; no match gives null.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<WatchHistoryEntity> findVideoHistoryLimitOne(String userId) {
        // Returns a list of at most one entity: the user's row with the largest watchTime, or an
        // empty list.
        return query("select * from video_history where userId=? order by watchTime desc limit 1", userId);
    }

    @Override
    public LiveData<List<WatchHistoryEntity>> findVideoHistoryLiveData(final String userId) {
        // Passing false means the query is not wrapped in a transaction. The callable builds a
        // fresh RoomSQLiteQuery with userId bound on each run, and the LiveData recomputes after
        // every write that invalidates video_history.
        return __db.getInvalidationTracker().createLiveData(new String[]{"video_history"}, false,
                () -> read(DBUtil.query(__db, acquire("select * from video_history where userId=? order by watchTime desc", userId), false, null)));
    }

    @Override
    public List<WatchHistoryEntity> findVideoHistory(String userId) {
        return query("select * from video_history where userId=? order by watchTime desc", userId);
    }

    private static RoomSQLiteQuery acquire(String sql, String... args) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, args.length);
        for (int i = 0; i < args.length; i++) {
            _statement.bindString(i + 1, args[i]);
        }
        return _statement;
    }

    private List<WatchHistoryEntity> query(String sql, String... args) {
        __db.assertNotSuspendingTransaction();
        RoomSQLiteQuery _statement = acquire(sql, args);
        try {
            return read(DBUtil.query(__db, _statement, false, null));
        } finally {
            _statement.release();
        }
    }

    private static List<WatchHistoryEntity> read(Cursor _cursor) {
        try {
            // getCount sizes the list up front. Column indices are looked up by name for every
            // row, so a missing column throws instead of reading the wrong field.
            final List<WatchHistoryEntity> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new WatchHistoryEntity(
                        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "historyId")),
                        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
                        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "userId")),
                        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "name")),
                        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "description")),
                        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "recommend")),
                        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNum")),
                        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cover")),
                        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "hor_cover")),
                        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "duration")),
                        _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "watchTime")),
                        _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl"))));
            }
            return _result;
        } finally {
            // Closing in finally means read takes ownership of every cursor passed to it.
            _cursor.close();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        // No type converters are needed, because each column maps to a String or a long.
        return Collections.emptyList();
    }
}
