/*
 * Gives each face animation save choice the fixed key that its download request sends.
 */
package unnamed

/** What the face animation save asks the server for: a GIF, or the video with or without the watermark. */
enum class SaveType(private val key: String) {
    GIF("gif"),
    VideoWater("video_water"),
    VideoNoWater("video");

    /** The `download_type` value of `api/image/dynamic-photo-download`. */
    fun getKey(): String = key
}
