/*
 * Checks how ConfigMapper turns a template Detail, whose first argument is a JSON config string,
 * into an SDModel or an AI photo model, and which model field each JSON key and Detail value lands
 * in. The SD test also writes the model to a Parcel and reads it back, so every asserted field
 * must survive being passed in an Intent. A config with a wrongly typed value makes the mapper
 * throw JsonSyntaxException.
 */
package unnamed

import android.os.Parcel
import com.google.gson.JsonSyntaxException
import com.obvinix.photo.chain.model.IntPut
import com.obvinix.photo.enhancer.cartoon.model.SDModel
import com.obvinix.photo.enhancer.common.model.materialApiBean.Detail
import com.obvinix.photo.enhancer.common.model.materialApiBean.Size
import com.obvinix.photo.enhancer.common.model.materialApiBean.Title
import com.obvinix.photo.enhancer.common.model.materialApiBean.Translate
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ConfigMapperTest {
    /**
     * Fixes every Detail value except the config. The zip url, the 2, "s9", size 42, "share" and
     * the English title are what the assertions trace back to.
     */
    private fun detail(config: String) = Detail(
        config, "https://files/f.zip", 2, "https://files/p.png", "s9", Size(42L, 0L, 0L), "share",
        Title(Translate(en = "Oil Paint")), "", 0
    )

    @Test
    fun sdConfigLandsInTheFieldsTheRequestBuildersReadAndSurvivesTheIntent() {
        val config = """{"id":"t1","prompt":"p","model_id":7,"seed":[5,6],"preview":[3,4],"control_mode":2,
            "fun_type":8,"day":3,"workflow":"wf","output_list":["o"],"input_list":[{"node":"n","crop":[1,2]}]}"""
        val sent = ConfigMapper.toSdModel(detail(config))
        val parcel = Parcel.obtain()
        sent.writeToParcel(parcel, 0)
        // Rewinding to position 0 is needed before reading. Otherwise createFromParcel would start
        // after the written data.
        parcel.setDataPosition(0)
        val m = SDModel.createFromParcel(parcel)

        // createSDParams: prompt, model_id, seed; createComfyUIParams: work_flow, input_list, output_list, crop flag.
        assertEquals("p", m.sourceName)
        assertEquals(7, m.batchSize)
        assertArrayEquals(longArrayOf(5, 6), m.seeds)
        assertEquals(2, m.priority2)
        assertEquals("wf", m.comment)
        // input_list entries are kept as JSON strings in labels. The first one parses back to an
        // IntPut with crop [1, 2].
        assertEquals(listOf(1, 2), com.google.gson.Gson().fromJson(m.labels!![0], IntPut::class.java).crop)
        assertEquals(listOf("o"), m.extras)
        assertTrue(m.enabled && m.hasAlpha)
        // Cards, favourites and the save flow: id is the star key, title the template name.
        assertEquals("t1", m.title)
        assertEquals("Oil Paint", m.modelId)
        assertEquals("s9", m.version)
        assertEquals(3, m.count)
        assertArrayEquals(intArrayOf(3, 4), m.crop)
        assertEquals(2, m.queueIndex)
        assertEquals("https://files/f.zip", m.maskPath)
        // createdAt takes the first Size value, 42.
        assertEquals(42L, m.createdAt)
    }

    @Test
    fun aiPhotoConfigLandsInTheFieldsCreateAiPhotoParamsReads() {
        val m = ConfigMapper.toAiPhotoModel(detail(
            """{"id":"t2","prompt":"p","negative_prompt":"n","model_id":4,"word":0,"seed":[9],"preview":[7,10],
            "obj_array":["a"],"is_hr":true,"face_fun":true,"hr_model_id":11}"""
        ))
        // Unlike toSdModel, the prompt lands in overlay and negative_prompt in style.
        assertEquals("p", m.overlay)
        assertEquals("n", m.style)
        assertEquals(4, m.width)
        assertEquals(0, m.status)
        assertArrayEquals(longArrayOf(9), m.seeds)
        assertArrayEquals(intArrayOf(7, 10), m.mask)
        assertEquals(listOf("a"), m.tags)
        assertEquals(true, m.favorite)
        assertEquals(true, m.liked)
        assertEquals(11, m.pageIndex)
        assertEquals("t2", m.title)
        assertEquals("Oil Paint", m.modelId)
        // level 2 and extra "share" come from Detail's third and seventh arguments, not from the
        // JSON.
        assertEquals(2, m.level)
        assertEquals("share", m.extra)
    }

    @Test(expected = JsonSyntaxException::class)
    fun aMalformedConfigIsRethrown() {
        // seed is a string where an array is expected.
        ConfigMapper.toSdModel(detail("""{"seed":"x"}"""))
    }
}
