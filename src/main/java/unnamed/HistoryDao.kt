/*
 * Room data-access interface for HistoryData work records and HistoryCache entries. Its companion
 * helpers open the database through RepairDataBase and then read or update records through this
 * same DAO.
 */
package unnamed

import android.content.Context
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.obvinix.photo.enhancer.mine.room.HistoryCache
import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase

@Dao
interface HistoryDao {

    /**
     * With REPLACE, inserting a record whose key already exists overwrites the stored row instead
     * of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(his: HistoryData)

    @Update
    fun update(his: HistoryData)

    /**
     * Returns how many rows were removed, which is 0 when no stored row matches.
     */
    @Delete
    fun delete(his: HistoryData): Int

    /**
     * Returns the number of deleted rows, 0 when no record has that id.
     */
    @Query("DELETE FROM HistoryData WHERE id = :id")
    fun deleteById(id: Int): Int

    @Query("SELECT * FROM HistoryData ORDER BY updated_at DESC")
    fun getAll(): List<HistoryData>

    /**
     * Returns null when no row has this job id.
     */
    @Query("SELECT * FROM HistoryData WHERE job_Id = :job_id")
    fun findByJobId(job_id: String): HistoryData?

    @Query("SELECT * FROM HistoryData WHERE job_Id = :job_id AND state = :state")
    fun findByJobIdAndState(job_id: String, state: Int): HistoryData?

    @Query("SELECT * FROM HistoryData WHERE state = :state")
    fun findByState(state: Int): List<HistoryData>?

    @Query("SELECT * FROM HistoryData WHERE itemType = :itemType ORDER BY updated_at DESC")
    fun findByItemType(itemType: Int): List<HistoryData>?

    @Insert
    fun insertHistory(cache: HistoryCache)

    /**
     * Overload for cache entries; Room matches the row to change by its primary key.
     */
    @Update
    fun update(cache: HistoryCache)

    /**
     * In SQL, "= NULL" matches nothing, so a null originLink gives an empty list.
     */
    @Query("SELECT * FROM HistoryCache WHERE enhanceType = :enhanceType AND originLink = :originLink")
    fun selectHistory(enhanceType: String, originLink: String?): List<HistoryCache>

    companion object {
        /** Every work record, newest first; a failed query comes back as a failure. */
        fun queryWorkRecords(context: Context): Result<MutableList<HistoryData>> =
            runCatching { RepairDataBase.getDatabase(context).historyDao().getAll().toMutableList() }

        /** Opening a work marks an unseen result (state 1) as seen (state 0), as the work page does. */
        fun queryRecordsInteraction(context: Context, jobId: String?, state: Int) {
            // Only state 1 with a known job id goes on; for example, state 0 returns at once.
            if (state != 1 || jobId == null) return
            val dao = RepairDataBase.getDatabase(context).historyDao()
            // copy keeps every other field, and the update writes the row back by key; an unknown
            // job id changes nothing.
            dao.findByJobId(jobId)?.let { dao.update(it.copy(state = 0)) }
        }
    }
}
