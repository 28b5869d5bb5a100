/*
 * Gets the offset truncated to whole pixels, once for each finger down or move on the view.
 */
package unnamed

/** Told where a [SlideView] divider now stands, in pixels from the left. */
interface SlideInterface {
    fun onSlide(offset: Int)
}
