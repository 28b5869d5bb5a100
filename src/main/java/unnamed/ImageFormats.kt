/*
 * Lists lowercase image file extensions, from a full list down to subsets that all include png,
 * jpeg and jpg.
 */
package unnamed

object ImageFormats {

    val allImageExtensions = listOf(
        "png", "jpeg", "jpg", "webp",
        "tif", "tiff", "bmp",
        "heif", "heic",
    )

    val bmpExtensions = listOf("png", "jpeg", "jpg", "bmp")

    val basicExtensions = listOf("png", "jpeg", "jpg")

    val webpExtensions = listOf("png", "jpeg", "jpg", "webp")

}
