/*
 * Single share action that exposes its constructor code as version and returns a fixed action
 * string.
 */
package unnamed

enum class ShareStoryAction
constructor(private val versionCode: Int) : ShareAction {
    SHARE_STORY_ASSET(20170417);

    override val version: Int
        get() = versionCode

    override fun getAction(): String = "com.facebook.platform.action.request.SHARE_STORY"
}
