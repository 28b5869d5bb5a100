/*
 * Lists the video crop choices: both ratio lists are the full VideoSize.Size set, and a free crop
 * is represented by null.
 */
package unnamed

/** The crop ratios the video editor offers, as the output sizes a video job is cut to. */
object CropConfig {
    object Ratio {
        fun defaultRatios(): List<VideoSize.Size> = VideoSize.Size.all()

        fun restyleRatios(): List<VideoSize.Size> = VideoSize.Size.all()

        /** No size stands for a free crop. */
        fun free(): VideoSize.Size? = null
    }
}
