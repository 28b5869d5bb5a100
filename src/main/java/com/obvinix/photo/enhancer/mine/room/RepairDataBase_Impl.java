/*
 * Gives Room the open helper, invalidation tracker, table clearing and DAO instances for
 * RepairDataBase. createOpenHelper hands a RoomOpenHelper delegate to the configured SQLite
 * factory. Room calls createAllTables for a new file and onOpen each time the file opens, checking
 * the stored identity hash in between. The three DAOs are built lazily, once each, and share this
 * database.
 */
package com.obvinix.photo.enhancer.mine.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import unnamed.AiPhotoStartDao;
import unnamed.AiPhotoStartDao_Impl;
import unnamed.AiVideoWorkDao;
import unnamed.AiVideoWorkDao2;
import unnamed.HistoryDao;
import unnamed.HistoryDao_Impl;

/**
 * Room implementation of RepairDataBase, written by hand in the form Room's processor gives it
 * (the build has no annotation processor). Room.databaseBuilder finds it by its name.
 */
public final class RepairDataBase_Impl extends RepairDataBase {
    private volatile HistoryDao historyDao;
    private volatile AiVideoWorkDao aiVideoWorkDao;
    private volatile AiPhotoStartDao aiPhotoStartDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version and has to equal the version declared on RepairDataBase.
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Columns follow the entity fields and their @ColumnInfo names exactly, so
                // HistoryData keeps job_Id while AiVideoWorkData has job_id. Non-null Kotlin types
                // map to NOT NULL; nullable ones such as waitTime carry no constraint.
                db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `email` TEXT NOT NULL, `imageUrl` TEXT NOT NULL, `oldImageUrl` TEXT NOT NULL, `operationType` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `itemType` INTEGER NOT NULL, `state` INTEGER NOT NULL, `job_Id` TEXT, `templateName` TEXT, `waitTime` INTEGER)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `AiVideoWorkData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `job_id` TEXT, `type` INTEGER NOT NULL, `source_video_path` TEXT, `generated_video_url` TEXT, `source_image_path` TEXT, `updated_at` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `margeVideoPath` TEXT, `audio_url` TEXT, `detail` TEXT, `shareTag` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `AiPhotoStartData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `detail` TEXT, `template_id` TEXT NOT NULL, `updated_at` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `HistoryCache` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `status` INTEGER NOT NULL, `coverLink` TEXT, `originLink` TEXT, `enhanceConfig` TEXT, `enhanceType` TEXT)");
                // Row 42 of room_master_table holds the identity hash that RoomOpenHelper compares
                // with "repair-database-1" on every open; if this string and the two hash
                // arguments below drift apart, opening an existing file throws.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'repair-database-1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops the four entity tables; room_master_table stays, and createAllTables
                // rewrites its row.
                db.execSQL("DROP TABLE IF EXISTS `HistoryData`");
                db.execSQL("DROP TABLE IF EXISTS `AiVideoWorkData`");
                db.execSQL("DROP TABLE IF EXISTS `AiPhotoStartData`");
                db.execSQL("DROP TABLE IF EXISTS `HistoryCache`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker starts, because the tracker
                // needs the open database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "repair-database-1", "repair-database-1");
        return configuration.sqliteOpenHelperFactory.create(
                SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                        .name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The tracker watches only the tables named here, so a new entity table has to be added
        // here for observers to hear of its changes.
        return new InvalidationTracker(this, "HistoryData", "AiVideoWorkData", "AiPhotoStartData", "HistoryCache");
    }

    @Override
    public void clearAllTables() {
        // Room's assertNotMainThread throws on the main thread unless the builder allowed
        // main-thread queries.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // All four deletes commit together or none do.
            beginTransaction();
            db.execSQL("DELETE FROM `HistoryData`");
            db.execSQL("DELETE FROM `AiVideoWorkData`");
            db.execSQL("DELETE FROM `AiPhotoStartData`");
            db.execSQL("DELETE FROM `HistoryCache`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // Once the transaction has ended, a full checkpoint writes the log back into the main
            // file. VACUUM cannot run inside a transaction, so it is skipped while an outer one is
            // still open on this connection.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public HistoryDao historyDao() {
        // Double-checked locking on the volatile field builds each DAO once, even when several
        // threads ask at the same time.
        if (historyDao == null) {
            synchronized (this) {
                if (historyDao == null) {
                    historyDao = new HistoryDao_Impl(this);
                }
            }
        }
        return historyDao;
    }

    @Override
    public AiVideoWorkDao aiVideoWorkDao() {
        if (aiVideoWorkDao == null) {
            synchronized (this) {
                if (aiVideoWorkDao == null) {
                    // The AiVideoWorkDao handed out is an AiVideoWorkDao2.
                    aiVideoWorkDao = new AiVideoWorkDao2(this);
                }
            }
        }
        return aiVideoWorkDao;
    }

    @Override
    public AiPhotoStartDao aiPhotoStartDao() {
        if (aiPhotoStartDao == null) {
            synchronized (this) {
                if (aiPhotoStartDao == null) {
                    aiPhotoStartDao = new AiPhotoStartDao_Impl(this);
                }
            }
        }
        return aiPhotoStartDao;
    }
}
