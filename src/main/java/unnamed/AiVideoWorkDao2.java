/*
 * Persists AiVideoWorkData rows in the Room table `AiVideoWorkData` and reads them back. The
 * constructor builds three statement adapters, one each for insert-or-replace, update by id and
 * delete by id. Each adapter maps an entity's thirteen properties, or just its id, onto numbered
 * SQL parameters. insert and update run their adapter inside a database transaction. The three
 * queries each borrow a pooled RoomSQLiteQuery and run it through DBUtil.query. They map the
 * cursor to entities or strings and close the cursor and release the query in a finally block.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.obvinix.photo.enhancer.mine.room.AiVideoWorkData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AiVideoWorkDao2 implements AiVideoWorkDao {
    /**
     * Room database that every adapter compiles its statement against and every query runs on; its
     * transaction calls bracket insert and update.
     */
    public final RoomDatabase database;
    /**
     * Binds only the entity's id, so the entity's other property values play no part in which row
     * is removed.
     */
    public final EntityDeletionOrUpdateAdapter<AiVideoWorkData> deletionAdapter;
    /**
     * Binds all thirteen properties; its parameter numbers must follow the column order written in
     * its INSERT text.
     */
    public final EntityInsertionAdapter<AiVideoWorkData> insertionAdapter;
    /**
     * Binds the thirteen columns for SET and repeats the id as parameter 14 for the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter<AiVideoWorkData> updateAdapter;

    public AiVideoWorkDao2(final RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<AiVideoWorkData>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, AiVideoWorkData aiVideoWorkData) {
                supportSQLiteStatement.bindLong(1, aiVideoWorkData.getId());
                if (aiVideoWorkData.getJobId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, aiVideoWorkData.getJobId());
                }
                supportSQLiteStatement.bindLong(3, aiVideoWorkData.getType());
                if (aiVideoWorkData.getSourceVideoPath() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, aiVideoWorkData.getSourceVideoPath());
                }
                if (aiVideoWorkData.getGeneratedVideoUrl() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, aiVideoWorkData.getGeneratedVideoUrl());
                }
                if (aiVideoWorkData.getSourceImagePath() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, aiVideoWorkData.getSourceImagePath());
                }
                supportSQLiteStatement.bindLong(7, aiVideoWorkData.getUpdatedAt());
                supportSQLiteStatement.bindLong(8, aiVideoWorkData.getWidth());
                supportSQLiteStatement.bindLong(9, aiVideoWorkData.getHeight());
                if (aiVideoWorkData.getMargeVideoPath() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, aiVideoWorkData.getMargeVideoPath());
                }
                if (aiVideoWorkData.getAudioUrl() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, aiVideoWorkData.getAudioUrl());
                }
                if (aiVideoWorkData.getDetail() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, aiVideoWorkData.getDetail());
                }
                if (aiVideoWorkData.getShareTag() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, aiVideoWorkData.getShareTag());
                }
            }

            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL and keeps any other id, so new entities
                // are inserted with id 0 and SQLite picks the key if the column is an integer
                // primary key. OR REPLACE overwrites a row that conflicts on a unique constraint,
                // such as one with the same id, instead of failing. Example: id 0 inserts a fresh
                // row; id 7 while row 7 exists replaces row 7.
                return "INSERT OR REPLACE INTO `AiVideoWorkData` (`id`,`job_id`,`type`,`source_video_path`,`generated_video_url`,`source_image_path`,`updated_at`,`width`,`height`,`margeVideoPath`,`audio_url`,`detail`,`shareTag`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AiVideoWorkData>(roomDatabase) {
            @Override
            public String createQuery() {
                // Matches on id alone; an entity whose id is in no row deletes nothing.
                return "DELETE FROM `AiVideoWorkData` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, AiVideoWorkData aiVideoWorkData) {
                supportSQLiteStatement.bindLong(1, aiVideoWorkData.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AiVideoWorkData>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation abort this statement. The id is set to its
                // own value, so the row keeps its key, and an id that matches no row updates
                // nothing.
                return "UPDATE OR ABORT `AiVideoWorkData` SET `id` = ?,`job_id` = ?,`type` = ?,`source_video_path` = ?,`generated_video_url` = ?,`source_image_path` = ?,`updated_at` = ?,`width` = ?,`height` = ?,`margeVideoPath` = ?,`audio_url` = ?,`detail` = ?,`shareTag` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, AiVideoWorkData aiVideoWorkData) {
                supportSQLiteStatement.bindLong(1, aiVideoWorkData.getId());
                if (aiVideoWorkData.getJobId() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, aiVideoWorkData.getJobId());
                }
                supportSQLiteStatement.bindLong(3, aiVideoWorkData.getType());
                if (aiVideoWorkData.getSourceVideoPath() == null) {
                    supportSQLiteStatement.bindNull(4);
                } else {
                    supportSQLiteStatement.bindString(4, aiVideoWorkData.getSourceVideoPath());
                }
                if (aiVideoWorkData.getGeneratedVideoUrl() == null) {
                    supportSQLiteStatement.bindNull(5);
                } else {
                    supportSQLiteStatement.bindString(5, aiVideoWorkData.getGeneratedVideoUrl());
                }
                if (aiVideoWorkData.getSourceImagePath() == null) {
                    supportSQLiteStatement.bindNull(6);
                } else {
                    supportSQLiteStatement.bindString(6, aiVideoWorkData.getSourceImagePath());
                }
                supportSQLiteStatement.bindLong(7, aiVideoWorkData.getUpdatedAt());
                supportSQLiteStatement.bindLong(8, aiVideoWorkData.getWidth());
                supportSQLiteStatement.bindLong(9, aiVideoWorkData.getHeight());
                if (aiVideoWorkData.getMargeVideoPath() == null) {
                    supportSQLiteStatement.bindNull(10);
                } else {
                    supportSQLiteStatement.bindString(10, aiVideoWorkData.getMargeVideoPath());
                }
                if (aiVideoWorkData.getAudioUrl() == null) {
                    supportSQLiteStatement.bindNull(11);
                } else {
                    supportSQLiteStatement.bindString(11, aiVideoWorkData.getAudioUrl());
                }
                if (aiVideoWorkData.getDetail() == null) {
                    supportSQLiteStatement.bindNull(12);
                } else {
                    supportSQLiteStatement.bindString(12, aiVideoWorkData.getDetail());
                }
                if (aiVideoWorkData.getShareTag() == null) {
                    supportSQLiteStatement.bindNull(13);
                } else {
                    supportSQLiteStatement.bindString(13, aiVideoWorkData.getShareTag());
                }
                supportSQLiteStatement.bindLong(14, aiVideoWorkData.getId());
            }
        };
    }

    @Override
    public void insert(AiVideoWorkData aiVideoWorkData) {
        // Room fails fast here when a suspending transaction is in progress, because this method
        // blocks the calling thread.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The adapter binds the entity through bind above and executes its INSERT statement.
            this.insertionAdapter.insert(aiVideoWorkData);
            // Marks the work as kept; if insert throws, this line is skipped and endTransaction
            // rolls the insert back.
            this.database.setTransactionSuccessful();
        } finally {
            // Runs on every path: it commits when the transaction was marked successful and rolls
            // back otherwise, while any exception still propagates.
            this.database.endTransaction();
        }
    }

    @Override
    public void update(AiVideoWorkData aiVideoWorkData) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle returns the number of rows changed, which is dropped here, so updating an id
            // that is in no row passes without error.
            this.updateAdapter.handle(aiVideoWorkData);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<AiVideoWorkData> getAll() {
        // The query has no bind arguments, hence size 0. Rows come newest updated_at first, and
        // rows with equal updated_at have no defined order.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM AiVideoWorkData ORDER BY updated_at DESC", 0);
        this.database.assertNotSuspendingTransaction();
        // Runs the query on the calling thread without copying the cursor and with no cancellation
        // signal.
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Column positions are looked up once by name before the loop; getColumnIndexOrThrow
            // throws if a column is missing from the result.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "job_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "source_video_path");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "generated_video_url");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "source_image_path");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "updated_at");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "width");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "height");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "margeVideoPath");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "audio_url");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "detail");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "shareTag");
            // Capacity is the row count; an empty table yields an empty list, never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Only the string columns are checked with isNull before they are read; numeric
                // columns are read with no null check.
                int i = query.getInt(columnIndexOrThrow);
                String string = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                int i2 = query.getInt(columnIndexOrThrow3);
                // Will hold shareTag; it stays null unless the check below finds a value.
                String string2 = null;
                String string3 = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                String string4 = query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5);
                String string5 = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                long j = query.getLong(columnIndexOrThrow7);
                int i3 = query.getInt(columnIndexOrThrow8);
                int i4 = query.getInt(columnIndexOrThrow9);
                String string6 = query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10);
                String string7 = query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11);
                String string8 = query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12);
                if (!query.isNull(columnIndexOrThrow13)) {
                    string2 = query.getString(columnIndexOrThrow13);
                }
                // Constructor arguments follow column order: id, job_id, type, source_video_path,
                // generated_video_url, source_image_path, updated_at, width, height,
                // margeVideoPath, audio_url, detail, shareTag.
                arrayList.add(new AiVideoWorkData(i, string, i2, string3, string4, string5, j, i3, i4, string6, string7, string8, string2));
            }
            return arrayList;
        } finally {
            // The cursor is closed and the query released back to Room's pool even when mapping
            // throws.
            query.close();
            acquire.release();
        }
    }

    @Override
    public AiVideoWorkData getByJobId(String str) {
        AiVideoWorkData aiVideoWorkData;
        // One bind argument, for the job_id placeholder.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM AiVideoWorkData WHERE job_id = ?", 1);
        // A null argument is bound as SQL NULL, and `job_id = NULL` is never true in SQL. So a
        // null argument returns null, not rows whose job_id is null.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "job_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "source_video_path");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "generated_video_url");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "source_image_path");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "updated_at");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "width");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "height");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "margeVideoPath");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "audio_url");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(query, "detail");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(query, "shareTag");
            // Only the first row is mapped. If several rows share the job id, the query fixes no
            // order among them, and no rows at all yields null.
            if (query.moveToFirst()) {
                aiVideoWorkData = new AiVideoWorkData(query.getInt(columnIndexOrThrow), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.getInt(columnIndexOrThrow3), query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4), query.isNull(columnIndexOrThrow5) ? null : query.getString(columnIndexOrThrow5), query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6), query.getLong(columnIndexOrThrow7), query.getInt(columnIndexOrThrow8), query.getInt(columnIndexOrThrow9), query.isNull(columnIndexOrThrow10) ? null : query.getString(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11), query.isNull(columnIndexOrThrow12) ? null : query.getString(columnIndexOrThrow12), query.isNull(columnIndexOrThrow13) ? null : query.getString(columnIndexOrThrow13));
            } else {
                aiVideoWorkData = null;
            }
            return aiVideoWorkData;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public List<String> getPendingJobIds() {
        // A row counts as pending while generated_video_url is NULL or the empty string.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT job_id FROM AiVideoWorkData WHERE generated_video_url IS NULL OR generated_video_url = ''", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // job_id is the only selected column, so it is read at index 0; a row with a NULL
                // job_id adds a null entry to the list.
                arrayList.add(query.isNull(0) ? null : query.getString(0));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    /**
     * Room's hook for the type converters this DAO needs. Every column here is a plain string or
     * number, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
