/*
 * Checks the HomeFunctions tile factories against the package manager. Each tile's
 * activityClassName must resolve to a declared activity of this package with the same name, and
 * its titleRes must be a non-blank string. The six photo tiles must also name six different
 * activities.
 */
package unnamed

import android.app.Application
import android.content.ComponentName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Each Home tile opens a screen of this app that the manifest declares, under its own title. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeFunctionsTest {

    @Test
    fun everyTileOpensADeclaredScreen() {
        val app = RuntimeEnvironment.getApplication()
        val tiles = mapOf(
            "enhancer" to HomeFunctions.faceRepair(),
            "objrem" to HomeFunctions.removeObject(),
            "autoBeauty" to HomeFunctions.autoBeauty(),
            "photoColor" to HomeFunctions.photoColor(),
            "creaseRepair" to HomeFunctions.creaseRepair(),
            "faceDynamic" to HomeFunctions.faceDynamic(),
            "videoEnhancer" to HomeFunctions.videoEnhancer(),
            "aiVideoDance" to HomeFunctions.aiVideoDance(),
        )
        tiles.forEach { (key, tile) ->
            // MainFragment starts the picked photo with setClassName(packageName, activityClassName).
            val info = app.packageManager.getActivityInfo(ComponentName(app.packageName, tile.activityClassName), 0)
            assertEquals(key, tile.activityClassName, info.name)
            assertTrue(key, app.getString(tile.titleRes).isNotBlank())
        }
        // Each photo job has its own upload screen.
        val photoJobs = listOf("enhancer", "objrem", "autoBeauty", "photoColor", "creaseRepair", "faceDynamic")
        // The set drops duplicate class names, so a shorter set means two photo tiles share a
        // screen.
        assertEquals(photoJobs.size, photoJobs.map { tiles.getValue(it).activityClassName }.toSet().size)
    }
}
