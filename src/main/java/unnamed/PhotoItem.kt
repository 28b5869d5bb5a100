/*
 * Data for one picker cell, either a real media file or a resource-backed example. As a data
 * class, its equality covers only the constructor properties. isSelected counts, but body
 * properties such as outputPath, resultPath, sizes and parentFolder don't, and copy doesn't keep
 * them.
 */
package unnamed

/**
 * One picture or video of the picker. [size] is the byte count as text, as the media store gives
 * it; the camera cell carries [TAKE_PHOTO] as its display name.
 */
data class PhotoItem(
    var path: String,
    val dirName: String? = null,
    val displayName: String? = null,
    val dateAdded: String? = null,
    val id: String? = null,
    val mimeType: String? = null,
    val size: String = "0",
    var isSelected: Boolean = false,
    val resourcesOldId: Int? = null,
    val resourcesNewId: Int? = null,
    val videoTime: Int = 0,
) {
    /** Where a crop of this item was written. */
    var outputPath: String? = null

    /** The prepared copy the picker hands on instead of [path]. */
    var resultPath: String? = null

    /** Upload size and cached size of the ratio table, and how the picture was fitted to them. */
    var sizes: IntArray? = null
    var cacheSizes: IntArray? = null
    var scaleMode: Int? = null

    /**
     * type is the display name, so the camera cell's type is TAKE_PHOTO.
     */
    val type: String? get() = displayName

    /**
     * Anything with videoTime 0 counts as a picture.
     */
    val isVideo: Boolean get() = videoTime > 0

    /**
     * An example cell (no path, the original and result pictures as resources) shows its result
     * picture in the grid under an "example" marker; a GIF resource shows its first frame.
     */
    val isGif: Boolean get() = resourcesNewId != null
    /**
     * A resource id of the result picture, not a file path.
     */
    val gifPath: Int? get() = resourcesNewId

    /** Name of the folder the picker groups this item under. */
    var parentFolder: String = ""

    /** Video length in milliseconds. */
    val duration: Long get() = videoTime.toLong()

    companion object {
        const val TAKE_PHOTO = "ITEM_TAKE_PHOTO"
    }
}
