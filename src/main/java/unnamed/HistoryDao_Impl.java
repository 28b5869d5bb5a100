/*
 * Writes and reads the HistoryData and HistoryCache tables through statement adapters built once
 * in the constructor. Every write runs in its own transaction that is marked successful only after
 * the statement returns, so a throw rolls it back. Row reads go through cursors closed in finally.
 * bindRow and bindCache are shared by insert and update, so both bind the same columns in the same
 * slots. All calls block, and each first asserts that no suspending transaction is open.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvinix.photo.enhancer.mine.room.HistoryCache;
import com.obvinix.photo.enhancer.mine.room.HistoryData;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for HistoryData rows, written by hand in the form of AiVideoWorkDao2. Parameters
 * 1 to 11 follow the column list of the insert.
 */
public final class HistoryDao_Impl implements HistoryDao {
    private static final String COLUMNS = "`id`,`email`,`imageUrl`,`oldImageUrl`,`operationType`,`updated_at`,`itemType`,`state`,`job_Id`,`templateName`,`waitTime`";
    private final RoomDatabase database;
    private final EntityInsertionAdapter<HistoryData> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<HistoryData> deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<HistoryData> updateAdapter;
    private final SharedSQLiteStatement deleteById;
    private final EntityInsertionAdapter<HistoryCache> cacheInsertionAdapter;
    private final EntityDeletionOrUpdateAdapter<HistoryCache> cacheUpdateAdapter;

    public HistoryDao_Impl(final RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // INSERT OR REPLACE means a row whose nonzero id already exists is deleted and written
        // anew instead of failing.
        this.insertionAdapter = new EntityInsertionAdapter<HistoryData>(roomDatabase) {
            @Override
            public String createQuery() {
                // An id of 0 is stored as NULL, so SQLite assigns a new row id.
                return "INSERT OR REPLACE INTO `HistoryData` (" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HistoryData data) {
                bindRow(statement, data);
            }
        };
        // Matches on id alone, so the other fields of the passed object do not matter.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<HistoryData>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `HistoryData` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HistoryData data) {
                statement.bindLong(1, data.getId());
            }
        };
        // Binds all eleven columns through bindRow, then the same object's id into slot 12 for the
        // WHERE. The id therefore never changes, and ABORT makes a constraint conflict fail the
        // statement.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<HistoryData>(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `HistoryData` SET `id` = ?,`email` = ?,`imageUrl` = ?,`oldImageUrl` = ?,`operationType` = ?,`updated_at` = ?,`itemType` = ?,`state` = ?,`job_Id` = ?,`templateName` = ?,`waitTime` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HistoryData data) {
                bindRow(statement, data);
                statement.bindLong(12, data.getId());
            }
        };
        // acquire hands out one compiled statement that must be released after use, as deleteById
        // does in finally.
        this.deleteById = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM HistoryData WHERE id = ?";
            }
        };
        // Unlike HistoryData, cache inserts use ABORT, so inserting a nonzero id that already
        // exists throws instead of replacing the row. An id of 0 still becomes NULL and gets a new
        // row id.
        this.cacheInsertionAdapter = new EntityInsertionAdapter<HistoryCache>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `HistoryCache` (`id`,`status`,`coverLink`,`originLink`,`enhanceConfig`,`enhanceType`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HistoryCache cache) {
                bindCache(statement, cache);
            }
        };
        this.cacheUpdateAdapter = new EntityDeletionOrUpdateAdapter<HistoryCache>(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `HistoryCache` SET `id` = ?,`status` = ?,`coverLink` = ?,`originLink` = ?,`enhanceConfig` = ?,`enhanceType` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HistoryCache cache) {
                bindCache(statement, cache);
                // Slot 7 is the WHERE id, bound after the six column values.
                statement.bindLong(7, cache.getId());
            }
        };
    }

    /**
     * Slots 1 to 6 follow the column lists of both cache statements. id and status are always
     * bound as numbers, and the four text fields bind NULL when absent.
     */
    private static void bindCache(SupportSQLiteStatement statement, HistoryCache cache) {
        statement.bindLong(1, cache.getId());
        statement.bindLong(2, cache.getStatus());
        bindNullable(statement, 3, cache.getCoverLink());
        bindNullable(statement, 4, cache.getOriginLink());
        bindNullable(statement, 5, cache.getEnhanceConfig());
        bindNullable(statement, 6, cache.getEnhanceType());
    }

    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * email, imageUrl and oldImageUrl go through bindString with no null branch, so callers pass
     * them non-null. jobId, templateName and waitTime bind NULL when absent.
     */
    private static void bindRow(SupportSQLiteStatement statement, HistoryData data) {
        statement.bindLong(1, data.getId());
        statement.bindString(2, data.getEmail());
        statement.bindString(3, data.getImageUrl());
        statement.bindString(4, data.getOldImageUrl());
        statement.bindLong(5, data.getOperationType());
        statement.bindLong(6, data.getUpdatedAt());
        statement.bindLong(7, data.getItemType());
        statement.bindLong(8, data.getState());
        if (data.getJobId() == null) {
            statement.bindNull(9);
        } else {
            statement.bindString(9, data.getJobId());
        }
        if (data.getTemplateName() == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, data.getTemplateName());
        }
        if (data.getWaitTime() == null) {
            statement.bindNull(11);
        } else {
            statement.bindLong(11, data.getWaitTime());
        }
    }

    @Override
    public void insert(HistoryData his) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(his);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(HistoryData his) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle runs the UPDATE for one row; an id with no row updates nothing and raises no
            // error.
            updateAdapter.handle(his);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(HistoryData his) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Returns how many rows matched the id, and 0 when none did.
            int count = deletionAdapter.handle(his);
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int deleteById(int id) {
        database.assertNotSuspendingTransaction();
        // The statement is bound before the transaction begins and released in finally after it
        // ends, so the shared statement goes back even when the delete throws.
        SupportSQLiteStatement statement = deleteById.acquire();
        statement.bindLong(1, id);
        database.beginTransaction();
        try {
            int count = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
            deleteById.release(statement);
        }
    }

    @Override
    public List<HistoryData> getAll() {
        // Newest first by updated_at; rows with equal times come in no set order.
        return queryList(RoomSQLiteQuery.acquire("SELECT * FROM HistoryData ORDER BY updated_at DESC", 0));
    }

    @Override
    public HistoryData findByJobId(String job_id) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM HistoryData WHERE job_Id = ?", 1);
        query.bindString(1, job_id);
        List<HistoryData> rows = queryList(query);
        // job_Id is not forced unique by this query, so with several matches the first row SQLite
        // returns wins, and no match gives null.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public HistoryData findByJobIdAndState(String job_id, int state) {
        // Same first-match rule, narrowed by state.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM HistoryData WHERE job_Id = ? AND state = ?", 2);
        query.bindString(1, job_id);
        query.bindLong(2, state);
        List<HistoryData> rows = queryList(query);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<HistoryData> findByState(int state) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM HistoryData WHERE state = ?", 1);
        query.bindLong(1, state);
        return queryList(query);
    }

    @Override
    public List<HistoryData> findByItemType(int itemType) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM HistoryData WHERE itemType = ? ORDER BY updated_at DESC", 1);
        query.bindLong(1, itemType);
        return queryList(query);
    }

    /** Reads every row of the query; columns are found by name. The query is released after. */
    private List<HistoryData> queryList(RoomSQLiteQuery acquire) {
        database.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor, and null passes no cancellation signal.
        Cursor query = DBUtil.query(database, acquire, false, null);
        try {
            int id = CursorUtil.getColumnIndexOrThrow(query, "id");
            int email = CursorUtil.getColumnIndexOrThrow(query, "email");
            int imageUrl = CursorUtil.getColumnIndexOrThrow(query, "imageUrl");
            int oldImageUrl = CursorUtil.getColumnIndexOrThrow(query, "oldImageUrl");
            int operationType = CursorUtil.getColumnIndexOrThrow(query, "operationType");
            int updatedAt = CursorUtil.getColumnIndexOrThrow(query, "updated_at");
            int itemType = CursorUtil.getColumnIndexOrThrow(query, "itemType");
            int state = CursorUtil.getColumnIndexOrThrow(query, "state");
            int jobId = CursorUtil.getColumnIndexOrThrow(query, "job_Id");
            int templateName = CursorUtil.getColumnIndexOrThrow(query, "templateName");
            int waitTime = CursorUtil.getColumnIndexOrThrow(query, "waitTime");
            // Sized from getCount so the list need not grow; an empty result gives an empty list,
            // never null.
            List<HistoryData> list = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // Arguments follow the column order. The three nullable columns are checked with
                // isNull first, because getLong would turn NULL into 0.
                list.add(new HistoryData(query.getInt(id), query.getString(email), query.getString(imageUrl),
                        query.getString(oldImageUrl), query.getInt(operationType), query.getLong(updatedAt),
                        query.getInt(itemType), query.getInt(state),
                        query.isNull(jobId) ? null : query.getString(jobId),
                        query.isNull(templateName) ? null : query.getString(templateName),
                        query.isNull(waitTime) ? null : query.getLong(waitTime)));
            }
            return list;
        } finally {
            // The cursor is closed even when building a row throws.
            query.close();
            acquire.release();
        }
    }

    /**
     * Writes into HistoryCache through the ABORT insert.
     */
    @Override
    public void insertHistory(HistoryCache cache) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            cacheInsertionAdapter.insert(cache);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Overloads update by parameter type; the HistoryCache row is matched on id through slot 7.
     */
    @Override
    public void update(HistoryCache cache) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            cacheUpdateAdapter.handle(cache);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /** A null link binds NULL, which `=` never matches, so it finds nothing. */
    @Override
    public List<HistoryCache> selectHistory(String enhanceType, String originLink) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM HistoryCache WHERE enhanceType = ? AND originLink = ?", 2);
        // enhanceType goes through bindString with no null branch, so callers pass it non-null.
        acquire.bindString(1, enhanceType);
        if (originLink == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, originLink);
        }
        database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(database, acquire, false, null);
        try {
            int id = CursorUtil.getColumnIndexOrThrow(query, "id");
            int status = CursorUtil.getColumnIndexOrThrow(query, "status");
            int coverLink = CursorUtil.getColumnIndexOrThrow(query, "coverLink");
            int origin = CursorUtil.getColumnIndexOrThrow(query, "originLink");
            int enhanceConfig = CursorUtil.getColumnIndexOrThrow(query, "enhanceConfig");
            int type = CursorUtil.getColumnIndexOrThrow(query, "enhanceType");
            List<HistoryCache> list = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // Rows are built through setters; id and status are read as ints, and the four
                // text columns map SQL NULL back to null.
                HistoryCache cache = new HistoryCache();
                cache.setId(query.getInt(id));
                cache.setStatus(query.getInt(status));
                cache.setCoverLink(query.isNull(coverLink) ? null : query.getString(coverLink));
                cache.setOriginLink(query.isNull(origin) ? null : query.getString(origin));
                cache.setEnhanceConfig(query.isNull(enhanceConfig) ? null : query.getString(enhanceConfig));
                cache.setEnhanceType(query.isNull(type) ? null : query.getString(type));
                list.add(cache);
            }
            return list;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
