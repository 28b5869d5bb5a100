/*
 * Declares the Room operations on AI video jobs: insert with replace, update, a list newest first,
 * lookup by job id, and the ids of jobs that still have no result video.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.obvinix.photo.enhancer.mine.room.AiVideoWorkData

/** DAO of AI video jobs; [AiVideoWorkDao2] is its implementation. */
@Dao
interface AiVideoWorkDao {
    /**
     * With REPLACE, SQLite deletes a row that conflicts with the new one before inserting it, so
     * re-inserting an existing job overwrites it.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: AiVideoWorkData)

    @Update
    fun update(data: AiVideoWorkData)

    @Query("SELECT * FROM AiVideoWorkData ORDER BY updated_at DESC")
    fun getAll(): List<AiVideoWorkData>

    @Query("SELECT * FROM AiVideoWorkData WHERE job_id = :jobId")
    fun getByJobId(jobId: String?): AiVideoWorkData?

    @Query("SELECT job_id FROM AiVideoWorkData WHERE generated_video_url IS NULL OR generated_video_url = ''")
    fun getPendingJobIds(): List<String?>
}
