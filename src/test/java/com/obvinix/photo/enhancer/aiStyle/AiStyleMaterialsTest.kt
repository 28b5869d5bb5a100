package com.obvinix.photo.enhancer.aiStyle

import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.data.AIMainTitleDataItem
import com.obvinix.photo.enhancer.mine.room.AiPhotoStartData
import com.obvinix.photo.enhancer.mine.room.RepairDataBase
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StandInRule
import unnamed.AppPrefs
import unnamed.ConfigMapper
import unnamed.MaterialCacheUtils

/** A category page's templates and the favourite page's list, as AiCombinedFunViewModel gives them. */
@RunWith(RobolectricTestRunner::class)
class AiStyleMaterialsTest {

    /** The flows replay nothing: collect first, then start the load. */
    private fun <T> awaitEmission(flow: Flow<T>, load: () -> Unit): T = runBlocking {
        // If the flow never emits, the call fails after 20 s.
        withTimeout(20_000) {
            coroutineScope {
                // UNDISPATCHED runs the collector until it suspends in first(), so it is already
                // collecting when load runs.
                val value = async(start = CoroutineStart.UNDISPATCHED) { flow.first() }
                load()
                value.await()
            }
        }
    }

    @Test
    fun categoryListsItsTemplatesWithTheirPathAndVipFlag() {
        val vm = AiCombinedFunViewModel()
        // Category 1142 with tab name "for_you".
        val category = awaitEmission(vm.materialCategory) { vm.loadMaterialByCategoryId(1142, "for_you") }!!
        assertEquals(1142, category.id)
        // fun types 1 and 5 open the AI photo path, 3, 6 and 8 the art style path, 10 is a banner tile
        assertEquals(listOf(1, 3, 5, 8, 10), category.detail.map { ConfigMapper.parseFunType(it.config) })
        // Only the third template, fun type 5, is VIP.
        assertEquals(listOf(false, false, true, false, false), category.detail.map { it.isVipTemp() })
    }

    @Test
    fun aFailedCategoryLoadStillEndsTheLoad() {
        val vm = AiCombinedFunViewModel()
        System.setProperty("pe.backend", "http://127.0.0.1:1") // nothing listens there
        try {
            // A backend that cannot be reached must still make loadFinishedFlow emit, and with
            // null.
            assertNull(awaitEmission(vm.loadFinishedFlow()) { vm.loadMaterialByCategoryId(1142, "for_you") })
        } finally {
            System.setProperty("pe.backend", standIn.server.origin())
        }
    }

    @Test
    fun favouritesAreListedFromTheWorkDatabaseNewestFirst() {
        val dao = RepairDataBase.getDatabase(RuntimeEnvironment.getApplication()).aiPhotoStartDao()
        val vm = AiCombinedFunViewModel()
        val templates = awaitEmission(vm.materialCategory) { vm.loadMaterialByCategoryId(1145, "Art") }!!.detail
        runBlocking(Dispatchers.IO) { // the work database refuses the main thread
            // Insert times are 1000 + i, so the last template is the newest.
            templates.forEachIndexed { i, d ->
                dao.insert(AiPhotoStartData(0, Gson().toJson(d, Detail::class.java), ConfigMapper.parseId(d.config)!!, 1000L + i))
            }
        }
        val favourites = awaitEmission(vm.favorites) { vm.loadFavorites(RuntimeEnvironment.getApplication()) }
        // Newest first means the favourites come back in the reverse of insert order.
        assertEquals(templates.reversed().map { it.sid }, favourites.map { it.sid })
    }

    @Test
    fun forYouAnswersEmptyWhenTheFirstMoreTabHasNoCategoryId() {
        // The only tab is a "more" tab with a null category id.
        AppPrefs.instance.saveCategoryTabCache(mutableListOf(AIMainTitleDataItem(null, null, null, null, true, null)))
        assertEquals(emptyList<Detail>(), runBlocking { withTimeout(5_000) { MaterialCacheUtils.getForYou() } })
    }

    companion object {
        @ClassRule @JvmField val standIn = StandInRule()
    }
}
