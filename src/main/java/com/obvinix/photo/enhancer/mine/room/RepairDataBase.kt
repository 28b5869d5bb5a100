/*
 * Declares the four entity tables at schema version 1 and exposes one DAO each for history, video
 * jobs and starred templates; callers reach the shared instance through getDatabase.
 */
package com.obvinix.photo.enhancer.mine.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import unnamed.AiPhotoStartDao
import unnamed.AiVideoWorkDao
import unnamed.HistoryDao

/** The app's work database: history, AI video jobs and starred templates. */
@Database(entities = [HistoryData::class, AiVideoWorkData::class, AiPhotoStartData::class, HistoryCache::class], version = 1, exportSchema = false)
abstract class RepairDataBase : RoomDatabase() {
    abstract fun historyDao(): HistoryDao
    abstract fun aiVideoWorkDao(): AiVideoWorkDao
    abstract fun aiPhotoStartDao(): AiPhotoStartDao

    companion object {
        @Volatile
        private var instance: RepairDataBase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the database is built, and
         * the second check stops two threads from both building one. The application context keeps
         * the singleton from holding an activity.
         */
        @JvmStatic
        fun getDatabase(context: Context): RepairDataBase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, RepairDataBase::class.java, "repair_database")
                    .build().also { instance = it }
            }
    }
}
