/*
 * Runs the DAOs of RepairDataBase against an in-memory Room database. Each test gets a fresh
 * database, because JUnit makes a new instance for every test, and @After closes it. The tests
 * cover history rows, video work, starred templates and history cache entries through insert,
 * query, update and delete.
 */
package com.obvinix.photo.enhancer.mine.room

import androidx.room.Room
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.HistoryRepository

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RepairDataBaseTest {
    /**
     * Main-thread queries are allowed because the tests call the DAOs directly on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RepairDataBase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    @Test
    fun historyIsInsertedQueriedUpdatedAndDeleted() {
        HistoryRepository(db).insert(HistoryData(0, "test", "new.jpg", "old.jpg", 0, 100L, 3, 1))
        // Inserted straight through the DAO with a job id and a wait time, unlike the repository
        // row above, which has no job id.
        db.historyDao().insert(HistoryData(0, "test", "", "cover", 13, 200L, 1, 3, "job-1", waitTime = 42L))

        val all = db.historyDao().getAll()
        // getAll lists the later insert first, and the repository row has a null job id.
        assertEquals(listOf("job-1", null), all.map { it.jobId })
        val waiting = db.historyDao().findByJobId("job-1")!!
        assertEquals(42L, waiting.waitTime)
        assertEquals(listOf("new.jpg"), db.historyDao().findByState(1)!!.map { it.imageUrl })

        db.historyDao().update(waiting.copy(imageUrl = "result.mp4", state = 1))
        // After the update, both rows are in state 1.
        assertEquals(2, db.historyDao().findByState(1)!!.size)

        assertEquals(1, db.historyDao().delete(waiting))
        assertNull(db.historyDao().findByJobId("job-1"))
        // The row is already deleted, so deleting by its id affects 0 rows.
        assertEquals(0, db.historyDao().deleteById(waiting.id))
        assertEquals(1, db.historyDao().getAll().size)
    }

    @Test
    fun videoWorkIsInsertedFoundAndLeavesThePendingListWhenItsVideoArrives() {
        val dao = db.aiVideoWorkDao()
        dao.insert(AiVideoWorkData(0, "job-a", 2, "", "", "face.jpg", 1L, 0, 0, "", "song.mp3", "{}"))
        dao.insert(AiVideoWorkData(0, "job-b", -1, "in.mp4", null, "frame.jpg", 2L, 720, 1280, "", "", ""))
        assertEquals(listOf("job-b", "job-a"), dao.getAll().map { it.jobId })
        // The pending list is sorted before comparing, because only its members are checked.
        assertEquals(listOf("job-a", "job-b"), dao.getPendingJobIds().sortedBy { it })

        val work = dao.getByJobId("job-b")!!
        assertEquals(1280, work.height)
        dao.update(work.copy(generatedVideoUrl = "https://example.invalid/out.mp4"))
        // Once job-b has a generated video URL it leaves the pending list, and job-a stays.
        assertEquals(listOf("job-a"), dao.getPendingJobIds())
        assertNull(dao.getByJobId("job-c"))
    }

    @Test
    fun starredTemplateIsFoundByItsTemplateIdAndDeleted() {
        val dao = db.aiPhotoStartDao()
        val id = dao.insert(AiPhotoStartData(0, "{\"sid\":\"t1\"}", "t1", 5L))
        val row = dao.getByTemplateId("t1")!!
        // insert returns the new row id as a Long, and it must match the stored Int id.
        assertEquals(id.toInt(), row.id)
        assertEquals(1, dao.delete(row))
        assertNull(dao.getByTemplateId("t1"))
        assertEquals(0, dao.getAll().size)
    }

    @Test
    fun templateStarIsFoundByTypeAndLinkAndTurnsBackToAView() {
        val dao = db.historyDao()
        dao.insertHistory(HistoryCache().apply {
            status = HistoryCache.STATUS_STAR
            originLink = "https://example.invalid/t.jpg"
            enhanceType = "3"
        })
        val star = dao.selectHistory("3", "https://example.invalid/t.jpg").single()
        assertEquals(HistoryCache.STATUS_STAR, star.status)
        // The lookup needs both the type and the link to match, so type 4 with the same link finds
        // nothing.
        assertEquals(0, dao.selectHistory("4", "https://example.invalid/t.jpg").size)

        dao.update(star.apply { status = HistoryCache.STATUS_VIEW })
        assertEquals(HistoryCache.STATUS_VIEW, dao.selectHistory("3", "https://example.invalid/t.jpg").single().status)
    }
}
