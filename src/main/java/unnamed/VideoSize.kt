/*
 * Each Size pairs an aspect ratio with an output of that ratio whose short side is 720 pixels, as
 * RATIO_4_3 at 960 by 720.
 */
package unnamed

/** Pixel size of a video. [Size] lists the output sizes a video job may be cut to. */
data class VideoSize(val width: Int, val height: Int) {
    enum class Size(val aspectWidth: Int, val aspectHeight: Int, val width: Int, val height: Int) {
        RATIO_16_9(16, 9, 1280, 720),
        RATIO_9_16(9, 16, 720, 1280),
        RATIO_1_1(1, 1, 720, 720),
        RATIO_4_3(4, 3, 960, 720),
        RATIO_3_4(3, 4, 720, 960);

        companion object {
            fun all(): List<Size> = entries
        }
    }
}
