/*
 * Declares the Room operations on starred templates, which AiPhotoStartDao_Impl carries out:
 * insert and delete by entity, a lookup by template id, and a list ordered by update time.
 */
package unnamed

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.obvinix.photo.enhancer.mine.room.AiPhotoStartData

/** DAO of starred AI photo templates. */
@Dao
interface AiPhotoStartDao {
    /** Returns the new row id. */
    @Insert
    fun insert(data: AiPhotoStartData): Long

    /** Returns the number of deleted rows. */
    @Delete
    fun delete(data: AiPhotoStartData): Int

    /**
     * If several rows share a template id, the implementation returns the first row the cursor
     * yields.
     */
    @Query("SELECT * FROM AiPhotoStartData WHERE template_id = :templateId")
    fun getByTemplateId(templateId: String): AiPhotoStartData?

    /** Newest first. */
    @Query("SELECT * FROM AiPhotoStartData ORDER BY updated_at DESC")
    fun getAll(): List<AiPhotoStartData>
}
