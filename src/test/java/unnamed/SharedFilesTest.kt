/*
 * Runs the app's file and bitmap helpers on real pixels (native graphics mode) inside a per-test
 * JUnit temporary folder. Images come from noise(), whose seeded, opaque random pixels give the
 * same bytes on every run and compress poorly, so the compressor really has to shrink them. The
 * last test checks that LoadingDialog delivers a value at once when it is set on the main thread,
 * but only after a looper drain when it is posted from another thread.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.Random

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SharedFilesTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun noise(width: Int, height: Int): Bitmap {
        val random = Random(7)
        // OR-ing 0xFF into the top byte makes every pixel fully opaque, so alpha never alters
        // colours on encode.
        val pixels = IntArray(width * height) { random.nextInt() or (0xFF shl 24) }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    @Test
    fun bitmapSaverWritesIntoNewFoldersAndReadsTheSizeBack() {
        // Neither a nor b exists yet, so save has to create the parent folders.
        val path = File(tmp.root, "a/b/hpImg_1.PNG").path
        assertTrue(BitmapSaver.save(noise(30, 20), path, Bitmap.CompressFormat.PNG, 100))
        assertArrayEquals(intArrayOf(30, 20), BitmapSaver.getImageSize(path))
        assertEquals(15, BitmapSaver.scaleBitmap(BitmapSaver.loadBitmap(path), 15, 10).width)
        // An empty bitmap is refused and leaves no file.
        val empty = File(tmp.root, "c/none.PNG").path
        assertFalse(BitmapSaver.saveBitmap(null, empty, Bitmap.CompressFormat.PNG, 100))
        assertFalse(File(empty).exists())
    }

    @Test
    fun fileUtilsNamesSizesAndFolders() {
        val file = File(tmp.root, "dir/photo.webp")
        assertTrue(FileUtils.ensureParentDir(file.path))
        file.writeBytes(ByteArray(1234))
        // getSize gives the byte count as a decimal string, and "0" for a file that does not
        // exist.
        assertEquals("1234", FileUtils.getSize(file.path))
        assertEquals("0", FileUtils.getSize(File(tmp.root, "missing.jpg").path))
        assertEquals("webp", FileUtils.getFileExtension(file.path))
        assertEquals(tmp.root.path + "/dir/", FileUtils.getDirName(file.path))
        // Passing true lists recursively; the filter drops the dir folder itself, leaving the one
        // file.
        assertEquals(listOf(file), FileUtils.listFiles(tmp.root.path, true).filter { it.isFile })
        assertFalse(FileUtils.isValidPath(" "))
    }

    @Test
    fun watermarkSitsBottomRightAtAQuarterOfTheWidth() {
        // 400 wide: the mark is 100 wide, half as high as the 2:1 mark, 10 px from the edges.
        assertEquals(Rect(290, 240, 390, 290), WatermarkHelper.watermarkRect(400, 300, 200, 100))
        val source = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        val mark = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        val stamped = WatermarkHelper.addWatermark(RuntimeEnvironment.getApplication(), source, mark)
        // (340, 265) is the centre of that rectangle. The 20×10 mark has the same 2:1 shape, so it
        // lands there too. The source staying blue shows the mark is drawn on a new bitmap.
        assertEquals(Color.RED, stamped.getPixel(340, 265))
        assertEquals(Color.BLUE, stamped.getPixel(10, 10))
        assertEquals(Color.BLUE, source.getPixel(340, 265))
    }

    @Test
    fun compressorKeepsCustomGearOutputUnderTheCap() {
        val src = File(tmp.root, "big.png")
        src.outputStream().use { noise(300, 300).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val context = RuntimeEnvironment.getApplication()
        // PNG ignores quality, so only smaller sides can reach 40 KB.
        val png = CompressorBuilder.with(context, src).maxSize(40).format(Bitmap.CompressFormat.PNG)
            .gear(Gear.CUSTOM_GEAR).compress()
        // maxSize is in KB, so the cap is 40 × 1024 = 40,960 bytes. A width under 300 shows the
        // image was scaled down to get there.
        assertTrue(png.length() <= 40 * 1024)
        assertTrue(BitmapSaver.getImageSize(png.path)[0] < 300)
        // JPEG gets there by quality first and keeps its size when that suffices.
        val jpeg = CompressorBuilder.of(context, src).setMaxSize(120).setFormat(Bitmap.CompressFormat.JPEG)
            .setGear(Gear.CUSTOM_GEAR).build()
        assertTrue(jpeg.length() <= 120 * 1024)
        // A width still at 300 shows that quality alone brought the file under 120 × 1024 =
        // 122,880 bytes.
        assertEquals(300, BitmapSaver.getImageSize(jpeg.path)[0])
    }

    @Test
    fun loadingValueReachesListenersOnTheMainThread() {
        val state = LoadingDialog(-1)
        val seen = mutableListOf<Pair<Int, Boolean>>()
        state.listen { seen.add(it to (Looper.myLooper() == Looper.getMainLooper())) }
        // Robolectric runs the test on the main looper's thread, so this value reaches the
        // listener at once.
        state.setProgress(3)
        val worker = Thread { state.post(10001) }
        worker.start()
        worker.join()
        // join guarantees that post has run, yet its value is still queued on the main looper.
        assertEquals(listOf(3 to true), seen)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(3 to true, 10001 to true), seen)
        assertEquals(10001, state.value)
    }
}
