/*
 * Room row whose id stays 0 until insert, when autoGenerate lets SQLite assign one; status starts
 * at STATUS_VIEW (0), and STATUS_STAR (1) marks a starred entry.
 */
package com.obvinix.photo.enhancer.mine.room

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A template the user viewed or starred on the AI portrait page, keyed by its type and link. */
@Entity(tableName = "HistoryCache")
class HistoryCache {
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0
    var status: Int = STATUS_VIEW
    var coverLink: String? = null
    var originLink: String? = null
    var enhanceConfig: String? = null
    var enhanceType: String? = null

    companion object {
        const val STATUS_VIEW = 0
        const val STATUS_STAR = 1
    }
}
