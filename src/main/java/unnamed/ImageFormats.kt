package unnamed

object ImageFormats {

    /**
     * Entries are lowercase and have no leading dot.
     */
    val allImageExtensions = CollectionUtils2.listOf(
        "png", "jpeg", "jpg", "webp",
        "tif", "tiff", "bmp",
        "heif", "heic",
    )

    val bmpExtensions = CollectionUtils2.listOf("png", "jpeg", "jpg", "bmp")

    val basicExtensions = CollectionUtils2.listOf("png", "jpeg", "jpg")

    val webpExtensions = CollectionUtils2.listOf("png", "jpeg", "jpg", "webp")

}
