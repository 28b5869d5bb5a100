/*
 * Custom view that draws a scan-line bitmap sweeping from above its top edge to below its bottom
 * edge in an endless loop. show makes the view visible and starts the animator only once the view
 * has a real size. hide makes it gone and cancels the animator. Each frame stores the interpolated
 * rect and invalidates the view, and onDraw stretches the bitmap into that rect.
 */
package unnamed

import android.animation.RectEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.core.view.ViewCompat

import com.obvinix.photo.enhancer.R

class ScanLineView(context: Context) : View(context) {

    /**
     * Decoded on first draw rather than at construction.
     */
    private val scanLineBitmap: Bitmap by lazy {
        BitmapFactory.decodeResource(resources, R.mipmap.img_scan_line)
    }

    private var scanRect: Rect = Rect()

    /**
     * Built on first access, so width and height are read then and kept; a later resize leaves the
     * sweep at the old size. For example, at 1080 by 1920 the rect moves from (0, -100dp, 1080, 0)
     * to (0, 1920, 1080, 1920+100dp), so the line starts fully above the view and ends fully below
     * it.
     */
    private val scanningAnim: ValueAnimator by lazy {
        ValueAnimator.ofObject(
            RectEvaluator(),
            Rect(0, dpToPx(-100), width, 0),
            Rect(0, height, width, height + dpToPx(100))
        ).apply {
            duration = 2500
            addUpdateListener {
                scanRect = it.animatedValue as Rect
                invalidate()
            }
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }
    }


    fun show() {
        visibility = View.VISIBLE
        // Without a finished layout, width and height would be zero when the lazy animator builds
        // its rects.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            scanningAnim.start()
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed before starting so later layout passes do not start the animator
                    // again.
                    v.removeOnLayoutChangeListener(this)
                    scanningAnim.start()
                }
            })
        }
    }

    fun hide() {
        visibility = View.GONE
        scanningAnim.cancel()
    }


    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // A null source rect draws the whole bitmap scaled into scanRect, which is empty until the
        // first animation frame.
        canvas?.drawBitmap(scanLineBitmap, null, scanRect, null)
    }
}
