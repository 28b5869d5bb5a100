/*
 * The builder holds the size cap, format and gear. compress decodes the source once, encodes it in
 * memory and writes a new timestamped file under cache/compressor, leaving the source file
 * untouched. The fluent setters all return the same builder, and build is an alias of compress.
 */
package unnamed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Recompresses a picture into the cache folder. With [Gear.CUSTOM_GEAR] and a size cap (in KB)
 * the quality steps down by 10 (JPEG and WEBP), then the sides shrink by a fifth at a time, until
 * the bytes fit under the cap. The other gears write once at quality 60 (first) or 80 (third).
 */
class CompressorBuilder private constructor(private val context: Context, private val source: File) {
    private var maxSizeKb = 0
    private var format = Bitmap.CompressFormat.JPEG
    private var gear = Gear.THIRD_GEAR

    fun maxSize(kb: Int) = apply { maxSizeKb = kb }
    fun setMaxSize(kb: Int) = maxSize(kb)
    fun maxSizeKb(kb: Int) = maxSize(kb)
    fun format(format: Bitmap.CompressFormat) = apply { this.format = format }
    fun setFormat(format: Bitmap.CompressFormat) = format(format)
    fun gear(gear: Gear) = apply { this.gear = gear }
    fun setGear(gear: Gear) = gear(gear)

    fun compress(): File {
        var bitmap = BitmapFactory.decodeFile(source.absolutePath)
            ?: throw IllegalArgumentException("not an image: $source")
        val limit = maxSizeKb * 1024L
        // The custom gear starts at quality 100. PNG is lossless and ignores quality, which is why
        // the quality loop skips it.
        var quality = if (gear == Gear.FIRST_GEAR) 60 else if (gear == Gear.THIRD_GEAR) 80 else 100
        var bytes = encode(bitmap, quality)
        if (gear == Gear.CUSTOM_GEAR && limit > 0) {
            // For example, with a 500 KB cap the quality goes 100, 90, 80 and so on, never below
            // 10, and stops as soon as the bytes fit.
            while (bytes.size > limit && format != Bitmap.CompressFormat.PNG && quality > 10) {
                quality -= 10
                bytes = encode(bitmap, quality)
            }
            while (bytes.size > limit && bitmap.width > 1 && bitmap.height > 1) {
                // Each pass keeps four fifths of each side at the last quality: 1000x800 becomes
                // 800x640, then 640x512. If a side reaches 1 and the bytes still exceed the cap,
                // they are written anyway.
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width * 4 / 5, bitmap.height * 4 / 5, true)
                bytes = encode(bitmap, quality)
            }
        }
        val dir = File(context.cacheDir, "compressor").apply { mkdirs() }
        val ext = if (format == Bitmap.CompressFormat.PNG) "png" else if (format == Bitmap.CompressFormat.JPEG) "jpg" else "webp"
        // The millisecond prefix keeps repeated outputs of the same source apart.
        val out = File(dir, "${System.currentTimeMillis()}_${source.nameWithoutExtension}.$ext")
        out.writeBytes(bytes)
        return out
    }

    fun build(): File = compress()

    private fun encode(bitmap: Bitmap, quality: Int): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(format, quality, it) }.toByteArray()

    companion object {
        fun from(context: Context, file: File) = CompressorBuilder(context, file)
        fun with(context: Context, file: File) = CompressorBuilder(context, file)
        fun of(context: Context, file: File) = CompressorBuilder(context, file)
        fun builder(context: Context, file: File) = CompressorBuilder(context, file)
    }
}
