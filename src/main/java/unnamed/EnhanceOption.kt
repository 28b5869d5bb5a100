/*
 * Carries one enhancement choice through the save page: the working picture path, the feature, the
 * unlock status and the path of the picture compared against. Most properties are extra names over
 * the same three constructor fields, so writing any one of them changes the others. currentPath,
 * path and imagePath share one value, oldPath and originalPath share sourcePath, and isUnlocked,
 * locked and isLocked all read status. saveByAds loads a rewarded ad and saves the picture only
 * when the reward is granted.
 */
package unnamed

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.common.model.FaceBox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One enhancement offered for a saved picture: the picture to work on, the feature, whether the
 * user subscribes, the original picture and, for beauty, the faces found in it.
 */
data class EnhanceOption(
    var imagePath: String,
    val enhanceType: EnhanceType,
    var status: Boolean,
    var sourcePath: String,
    val faceBoxes: ArrayList<FaceBox>? = null,
) {
    var originalPath: String
        get() = sourcePath
        set(value) { sourcePath = value }

    val resultPath: String get() = imagePath

    val imageUrl: String get() = imagePath

    /** The look chosen for the result, kept with it so a reused result shows the same one. */
    var style: String? = null

    /** The save page's names: the picture shown and worked on, the one compared against, the feature. */
    var currentPath: String
        get() = imagePath
        set(value) { imagePath = value }

    var path: String
        get() = imagePath
        set(value) { imagePath = value }

    /** Null from the save page (no picture to compare against) is kept as an empty path. */
    var oldPath: String?
        get() = sourcePath
        set(value) { sourcePath = value ?: "" }

    val type: EnhanceType get() = enhanceType

    /** Whether the function may be used without an unlock. */
    var isUnlocked: Boolean
        get() = status
        set(value) { status = value }

    /**
     * This is the same field as isUnlocked: both read and write status.
     */
    var locked: Boolean
        get() = status
        set(value) { status = value }

    val isLocked: Boolean get() = status

    /** The user subscribed from the save offer: the picture is now theirs to save freely. */
    fun onSubscribeResult() {
        // Sets status, so every property above that reads it now gives true.
        status = true
    }

    /**
     * Saves the picture to the gallery once a rewarded ad has been watched. [adsLoading] reports
     * that the ad is over (shown or failed), [result] whether the picture was saved, and [block]
     * runs after a save.
     */
    suspend fun saveByAds(
        activity: FragmentActivity,
        content: ViewGroup,
        adsLoading: ObservableValue<Boolean>,
        loadingDialog: LoadingDialog<Int>,
        result: LoadingDialog<Boolean>,
        permissionUtils: StoragePermissionHelper,
        block: () -> Unit,
    ) = withContext(Dispatchers.Main) {
        // The builder call runs on the main thread; the saving itself happens only inside the
        // reward callback.
        AdManager.with(activity)
            .setAdUnitId("ca-app-pub-0000000000000000/0000000002")
            .setListener(object : AdEventListener.AdListener() {
                // Load and show failures set adsLoading to false and never set result.
                override fun onAdLoadFailed(msg: String, code: Int) = adsLoading.set(false)

                override fun onAdShowFailed(msg: String, code: Int) = adsLoading.set(false)

                override fun onUserEarnedReward(amount: Int, type: String) {
                    // On a reward, the flag turns true before the save starts.
                    adsLoading.set(true)
                    // MediaSaver gets both paths and the app's display-name string; a null file
                    // means the save failed.
                    val file = MediaSaver.saveBitmap(imagePath, sourcePath, activity.getString(R.string.app_desktop_name))
                    result.setValue(file != null)
                    // block runs only after a successful save.
                    if (file != null) block()
                }
            })
            .load()
    }
}
