/*
 * Implements the starred-template DAO on a RoomDatabase. Two statement adapters built in the
 * constructor bind an entity's fields for insert and delete, and each write runs in its own
 * transaction. Both reads go through queryList, which maps every cursor row to a new
 * AiPhotoStartData and then releases the cursor and the pooled query. Every method asserts it is
 * not inside a suspending transaction and runs blocking on the caller's thread.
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

import com.obvinix.photo.enhancer.mine.room.AiPhotoStartData;

import java.util.ArrayList;
import java.util.List;

/** Room DAO for starred templates, written by hand in the form of AiVideoWorkDao2. */
public final class AiPhotoStartDao_Impl implements AiPhotoStartDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<AiPhotoStartData> insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<AiPhotoStartData> deletionAdapter;

    public AiPhotoStartDao_Impl(final RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<AiPhotoStartData>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif(?, 0) binds NULL when the entity's id is 0, leaving the key of a new row
                // to the database; OR ABORT makes a conflicting row fail the statement with an
                // exception.
                return "INSERT OR ABORT INTO `AiPhotoStartData` (`id`,`detail`,`template_id`,`updated_at`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AiPhotoStartData data) {
                // Bind positions follow the column order in createQuery; detail is the one
                // nullable field, and templateId goes through bindString, which takes no null.
                statement.bindLong(1, data.getId());
                if (data.getDetail() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, data.getDetail());
                }
                statement.bindString(3, data.getTemplateId());
                statement.bindLong(4, data.getUpdatedAt());
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<AiPhotoStartData>(roomDatabase) {
            @Override
            public String createQuery() {
                // Deletion matches on id alone, so the entity passed in needs the id it was stored
                // with; its other fields are ignored.
                return "DELETE FROM `AiPhotoStartData` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AiPhotoStartData data) {
                statement.bindLong(1, data.getId());
            }
        };
    }

    @Override
    public long insert(AiPhotoStartData data) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // A constraint failure throws out of here, so setTransactionSuccessful is skipped and
            // endTransaction rolls the insert back.
            long id = insertionAdapter.insertAndReturnId(data);
            database.setTransactionSuccessful();
            return id;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int delete(AiPhotoStartData data) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of rows deleted, which is 0 when no row has that id.
            int count = deletionAdapter.handle(data);
            database.setTransactionSuccessful();
            return count;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public AiPhotoStartData getByTemplateId(String templateId) {
        // RoomSQLiteQuery objects come from a shared pool; queryList releases this one after
        // reading.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM AiPhotoStartData WHERE template_id = ?", 1);
        query.bindString(1, templateId);
        List<AiPhotoStartData> rows = queryList(query);
        // Only the first matching row is returned; no match gives null.
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public List<AiPhotoStartData> getAll() {
        return queryList(RoomSQLiteQuery.acquire("SELECT * FROM AiPhotoStartData ORDER BY updated_at DESC", 0));
    }

    private List<AiPhotoStartData> queryList(RoomSQLiteQuery acquire) {
        database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(database, acquire, false, null);
        try {
            // Column indexes are resolved once by name, so a missing column throws before any row
            // is read.
            int id = CursorUtil.getColumnIndexOrThrow(query, "id");
            int detail = CursorUtil.getColumnIndexOrThrow(query, "detail");
            int templateId = CursorUtil.getColumnIndexOrThrow(query, "template_id");
            int updatedAt = CursorUtil.getColumnIndexOrThrow(query, "updated_at");
            // getCount only sizes the list; rows are added in cursor order, so getAll keeps its
            // SQL ordering.
            List<AiPhotoStartData> list = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                // A NULL detail column becomes a null detail.
                list.add(new AiPhotoStartData(query.getInt(id), query.isNull(detail) ? null : query.getString(detail),
                        query.getString(templateId), query.getLong(updatedAt)));
            }
            return list;
        } finally {
            // The cursor is closed and the pooled query released even when mapping throws.
            query.close();
            acquire.release();
        }
    }
}
