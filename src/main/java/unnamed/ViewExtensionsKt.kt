/*
 * Extension helpers for Android views and geometry types: margins, padding and size,
 * corner-anchored overlay images, fades, click listeners, matrix mapping and rounded outlines. The
 * set* margin and size helpers assign layoutParams back so the view lays out again; the padding
 * helpers go through setPadding. addOverlayImage and whenLaidOut postpone their work until layout
 * has produced real sizes. The outline helpers install a ViewOutlineProvider that builds the clip
 * from the view's current width and height each time it is queried.
 */
package unnamed

import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.view.ViewCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget

/**
 * Adds to the current top margin rather than replacing it; layoutParams must already be
 * MarginLayoutParams or the cast throws ClassCastException.
 */
fun View.addTopMargin(size: Int) {
    val lp = this.layoutParams as ViewGroup.MarginLayoutParams
    lp.topMargin += size
}

/**
 * Grows only the bottom padding, e.g. a bottom of 8 plus 24 gives 32; a negative size shrinks it.
 */
fun View.addBottomPadding(size: Int) {
    setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + size)
}

fun View.addTopPadding(size: Int) {
    setPadding(paddingLeft, paddingTop + size, paddingRight, paddingBottom)
}

/**
 * Adds an ImageView of the given size to this group and places it by translation, with the offsets
 * measured inward from the corner chosen by overAnchor. A value outside 0 to 3 leaves the image at
 * its untranslated position. The corner math uses this group's own width and height, so it waits
 * for a layout when none is current.
 */
fun ViewGroup.addOverlayImage(
    image: Bitmap,
    overAnchor: Int,
    width: Int,
    height: Int,
    offsetX: Float,
    offsetY: Float
) {
    val imageView = ImageView(context)
    imageView.layoutParams = FrameLayout.LayoutParams(width, height)
    imageView.setImageBitmap(image)
    addView(imageView)
    when (overAnchor) {
        // top left
        0 -> {
            // Sizes can be trusted only after at least one layout pass with no new layout pending;
            // otherwise the translation is set in the next layout callback.
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                imageView.translationX = offsetX
                imageView.translationY = offsetY
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // Removed first so the offsets are applied once, on the first layout
                        // change, and not again on later relayouts.
                        view.removeOnLayoutChangeListener(this)
                        imageView.translationX = offsetX
                        imageView.translationY = offsetY
                    }

                })
            }
        }
        // top right
        1 -> {
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                // With a group width of 1080, an image width of 200 and offsetX 16, translationX
                // is 864. this.width is written out because the width parameter shadows the view's
                // own width.
                imageView.translationX = this.width - width - offsetX
                imageView.translationY = offsetY
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        // Inside the listener, this is the listener object, so the group's width
                        // is reached through the labelled this.
                        imageView.translationX = this@addOverlayImage.width - width - offsetX
                        imageView.translationY = offsetY
                    }
                })
            }
        }
        // bottom right
        2 -> {
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                imageView.translationX = this.width - width - offsetX
                // Vertically the same: a group height of 1920, an image height of 300 and offsetY
                // 40 give translationY 1580.
                imageView.translationY = this.height - height - offsetY
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        imageView.translationX = this@addOverlayImage.width - width - offsetX
                        imageView.translationY =
                            this@addOverlayImage.height - height - offsetY
                    }

                })
            }
        }
        // bottom left
        3 -> {
            if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                imageView.translationX = offsetX
                imageView.translationY = this.height - height - offsetY
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view.removeOnLayoutChangeListener(this)
                        imageView.translationX = offsetX
                        imageView.translationY = this@addOverlayImage.height - height - offsetY
                    }

                })
            }
        }
    }
}


inline fun View.fadeOut(duration: Long) {
    // Made visible first so the fade can be seen. When the animation ends the view becomes GONE
    // and no longer takes layout space.
    this.visibility = View.VISIBLE
    val valueAnimator = ObjectAnimator.ofFloat(this, "alpha",  1f, 0f)
    valueAnimator.addListener(object: Animator.AnimatorListener{
        override fun onAnimationStart(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            this@fadeOut.visibility = View.GONE
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {
        }
    })
    valueAnimator.duration = duration
    valueAnimator.start()
}

inline fun View.fadeIn(duration: Long) {
    this.visibility = View.VISIBLE
    // Starts from fully transparent, so a view that was hidden appears fading in.
    val valueAnimator = ObjectAnimator.ofFloat(this, "alpha",  0f,1f)
    valueAnimator.addListener(object: Animator.AnimatorListener{
        override fun onAnimationStart(animator: Animator) {
        }

        override fun onAnimationEnd(animator: Animator) {
            this@fadeIn.visibility = View.VISIBLE
        }

        override fun onAnimationCancel(animator: Animator) {
        }

        override fun onAnimationRepeat(animator: Animator) {
        }
    })

    valueAnimator.duration = duration
    valueAnimator.start()
}

/**
 * crossinline is needed because clickEvent is called from inside the lambda handed to
 * ViewClickUtils, where a non-local return is not allowed.
 */
inline fun View.setThrottledClickListener(throttleTime: Long, crossinline clickEvent: (v: View) -> Unit) {
    ViewClickUtils.throttleClick(this, throttleTime){ clickEvent(it) }
}

inline fun View.setClickListener(crossinline clickEvent: (v: View) -> Unit) {
    ViewClickUtils.click(this){ v -> clickEvent(v) }
}

/**
 * Returns a new matrix. When this matrix cannot be inverted, invert leaves the target untouched,
 * so an identity matrix comes back.
 */
inline fun Matrix.inverse(): Matrix {
    val inverseMatrix = Matrix()
    this.invert(inverseMatrix)
    return inverseMatrix
}

/**
 * Copies the rect into a RectF and maps it through the matrices in argument order. mapRect
 * replaces the rect with the axis-aligned bounds of its transformed corners. The receiver is not
 * changed, and with no matrices the result is a plain float copy.
 */
inline fun Rect.mapWithMatrixList(vararg matrixList: Matrix): RectF {
    val rectF = RectF(this)
    matrixList.forEach {
        it.mapRect(rectF)
    }
    return rectF
}

/**
 * Works from a copy, so the caller's RectF keeps its values.
 */
inline fun RectF.mapWithMatrixList(vararg matrixList: Matrix): RectF {
    val rectF = RectF(this)
    matrixList.forEach {
        it.mapRect(rectF)
    }
    return rectF
}

/**
 * Runs onInit once, on the first global layout in which the view is shown. Until then the listener
 * stays registered and each layout pass checks isShown again, so a view that is never shown never
 * runs onInit.
 */
inline fun View.whenLaidOut(crossinline onInit:() -> Unit) {
    this.viewTreeObserver.addOnGlobalLayoutListener(object :
        ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (this@whenLaidOut.isShown) {
                this@whenLaidOut.viewTreeObserver.removeOnGlobalLayoutListener(this)
                onInit()
            }
        }
    })
}

/**
 * Assigning layoutParams back makes the view request a new layout, so the margin takes effect.
 */
inline fun View.setMarginEnd(value: Int) {
    val mlp = this.layoutParams as ViewGroup.MarginLayoutParams
    mlp.marginEnd = value
    this.layoutParams = mlp
}

/**
 * Needs existing layout params. The value may be a pixel size or a constant such as MATCH_PARENT.
 */
inline fun View.setHeight(value: Int) {
    this.layoutParams = this.layoutParams.apply {
        height = value
    }
}

/**
 * Replaces the bottom padding outright, unlike addBottomPadding, which adds to it.
 */
inline fun View.setBottomPadding(value: Int) {
    this.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, value)
}

/**
 * If a CompareViewOutlineProvider is already installed, only its radii are updated; otherwise a
 * new one is installed. In both cases clipToOutline is turned on so the content is cut to the
 * rounded shape.
 */
fun View.setRoundCornerOutline(
    leftTopRadius: Int,
    rightTopRadius: Int,
    rightBottomRadius: Int,
    leftBottomRadius: Int
) {
    if (outlineProvider !is CompareViewOutlineProvider) {
        val cornerOutline = CompareViewOutlineProvider()
        cornerOutline.setCorners(
            leftTopRadius,
            rightTopRadius,
            rightBottomRadius,
            leftBottomRadius
        )
        this.outlineProvider = cornerOutline
    } else {
        (outlineProvider as CompareViewOutlineProvider).apply {
            setCorners(
                leftTopRadius,
                rightTopRadius,
                rightBottomRadius,
                leftBottomRadius
            )
        }.run {
            // The provider object stays the same, so the view is told to rebuild its outline from
            // the new radii.
            invalidateOutline()
        }
    }

    this@setRoundCornerOutline.clipToOutline = true
}

inline fun View.setMarginStart(value: Int) {
    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams)
        .apply { marginStart = value }
}

/**
 * Replaces topMargin, unlike addTopMargin, which adds to it.
 */
inline fun View.setTopMargin(value: Int) {
    layoutParams = (layoutParams as ViewGroup.MarginLayoutParams)
        .apply { topMargin = value }
}

/**
 * The outline is rebuilt from the current size on every query, so the rounding follows resizes.
 * The radius is in pixels.
 */
fun View.setCornerRadius(radius: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            if (outline != null) {
                view!!.run {
                    outline.setRoundRect(Rect(0, 0, width, height), radius)
                }
            }
        }
    }
    clipToOutline = true
}

/**
 * Clips the view to a rounded rectangle and sets a stroked rounded rectangle with the same radius
 * as its foreground, replacing any earlier foreground.
 */
fun View.setRoundedBorder(radius: Float, borderColor: Int, borderWidth: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline?) {
            if (outline != null) {
                view!!.run { outline.setRoundRect(Rect(0, 0, width, height), radius) }
            }
        }
    }
    clipToOutline = true
    // There are eight values, an x and a y radius for each of the four corners, all equal. The
    // null inset arguments give a solid round rect, whose paint is then switched to stroke.
    val outerRadii = floatArrayOf(
        radius, radius,
        radius, radius,
        radius, radius,
        radius, radius
    )
    val shapeDrawable = ShapeDrawable(RoundRectShape(outerRadii, null, null))
    shapeDrawable.paint.color = borderColor
    shapeDrawable.paint.style = Paint.Style.STROKE
    shapeDrawable.paint.strokeWidth = borderWidth
    foreground = shapeDrawable
}

/**
 * Like setHeight, this needs existing layout params and assigns them back to trigger a new layout.
 */
inline fun View.setWidth(value: Int) {
    this.layoutParams = this.layoutParams.apply { width = value }
}

/** Cancels the load kept under [key] in this view's tags while it still runs; a finished one stays drawn. */
fun View.clearRunningLoad(key: Int) {
    (getTag(key) as? CustomTarget<*>)?.takeIf { it.request?.isRunning == true }
        ?.let { Glide.with(context).clear(it) }
}
