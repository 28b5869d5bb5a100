/*
 * Checks MaterialCacheSingleton's stored template selection, which is backed by MMKV and
 * initialised against the Robolectric application before each test. The plain Application in
 * @Config keeps the app's own Application class out of the run. The test expects null before any
 * save, a null save to leave the last list in place, and an empty list to replace it.
 */
package com.obvinix.photo.enhancer.aiStyle.utils

import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.Size
import com.obvinix.photo.enhancer.common.model.materialApiBean.Title
import com.obvinix.photo.enhancer.common.model.materialApiBean.Translate
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MaterialCacheSingletonTest {
    /**
     * The sid is built into the URLs and the title, so two details with different sids never
     * compare equal; mark becomes the constructor's last argument.
     */
    private fun detail(sid: String, mark: Int) = Detail(
        "{}", "https://files.example/$sid.zip", 1, "https://files.example/$sid.jpg", sid,
        Size(10L, 20L, 30L), "tag", Title(Translate(en = "Title $sid")), "", mark
    )

    @Before
    fun initMmkv() {
        MMKV.initialize(RuntimeEnvironment.getApplication())
    }

    @Test
    fun selectedDetailsSurviveAndNullKeepsThePreviousSelection() {
        assertNull(MaterialCacheSingleton.getSelectedDetails())
        val selection = listOf(detail("a1", 0), detail("b2", 3))
        MaterialCacheSingleton.saveSelectedDetails(selection)
        MaterialCacheSingleton.saveSelectedDetails(null)
        // The list read back must equal the saved one element by element, by value.
        assertEquals(selection, MaterialCacheSingleton.getSelectedDetails())
        MaterialCacheSingleton.saveSelectedDetails(emptyList())
        assertEquals(emptyList<Detail>(), MaterialCacheSingleton.getSelectedDetails())
    }
}
