/*
 * Reads ParamUtils.getRemainingUses for object removal twice: once with no TempMark stored, then
 * after storing one through AppPrefs whose UseTime Gson parses from the JSON keys. It also checks
 * isTypeUsable under that mark.
 */
package unnamed

import android.app.Application
import com.google.gson.Gson
import com.obvinix.photo.enhancer.common.model.TempMark
import com.obvinix.photo.enhancer.main.model.UseTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Free-use count of object removal: brush removal and automatic detection each read their own counts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemainingUsesTest {
    @Test
    fun removalAndDetectionReadTheirOwnCountsAndNoMarkGivesThree() {
        val app = RuntimeEnvironment.getApplication()
        // This must run before setTempMark: with no mark stored, the count falls back to 3.
        assertEquals(3, ParamUtils.getRemainingUses(app, EnhanceType.REMOVE_OBJECT))

        val useTime = Gson().fromJson(
            """{"img_object_remove_max_photo_times":4,"img_interact_sg_max_times":1,"img_interact_sg_remain_times":0,"img_object_remove_uses_times":2}""",
            UseTime::class.java
        )
        AppPrefs.instance.setTempMark(app, TempMark().apply { mark = "m"; this.useTime = useTime })
        // Only img_object_remove_max_photo_times holds 4 and only img_interact_sg_max_times holds
        // 1, so these two asserts show which field each type reads.
        assertEquals(4, ParamUtils.getRemainingUses(app, EnhanceType.REMOVE_OBJECT))
        assertEquals(1, ParamUtils.getRemainingUses(app, EnhanceType.REMOVE_OBJECT_SEG))
        // isTypeUsable is true when the type's uses are used up.
        assertTrue(ParamUtils.isTypeUsable(app, EnhanceType.REMOVE_OBJECT_SEG))
        assertFalse(ParamUtils.isTypeUsable(app, EnhanceType.REMOVE_OBJECT))
    }
}
