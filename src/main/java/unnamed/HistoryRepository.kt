/*
 * Stores history rows by handing each one to the DAO that the database supplies once, when the
 * repository is built.
 */
package unnamed

import com.obvinix.photo.enhancer.mine.room.HistoryData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase

/** Writes history rows through the database's [HistoryDao]. */
class HistoryRepository(database: RepairDataBase) {
    private val historyDao: HistoryDao = database.historyDao()

    fun insert(data: HistoryData) = historyDao.insert(data)
}
