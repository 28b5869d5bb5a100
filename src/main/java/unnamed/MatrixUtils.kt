/*
 * Matrix helpers for mapping rects, animating between matrices and fitting a rect into a box.
 */
package unnamed

import android.animation.TypeEvaluator
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF

/** The inverse of this matrix (identity when it has none). */
fun Matrix.invertMatrix(): Matrix = Matrix().also { invert(it) }

/** This rect mapped through each matrix in turn. */
fun RectF.mapRectFWithMatrices(vararg matrices: Matrix): RectF =
    RectF(this).also { r -> matrices.forEach { it.mapRect(r) } }

/**
 * The rect is copied first, so the receiver never changes; mapRect yields a bounding box, so a
 * 45-degree rotation enlarges it.
 */
fun Rect.mapRectWithMatrices(vararg matrices: Matrix): RectF = RectF(this).mapRectFWithMatrices(*matrices)

/** Animates a matrix value by value. */
class MatrixEvaluator : TypeEvaluator<Matrix> {
    private val start = FloatArray(9)
    private val end = FloatArray(9)
    override fun evaluate(fraction: Float, startValue: Matrix, endValue: Matrix): Matrix {
        startValue.getValues(start)
        endValue.getValues(end)
        // Each of the nine entries moves on its own: scale 1 to 3 at fraction 0.5 gives 2, but a
        // rotation passes through matrices that are not pure rotations.
        val out = FloatArray(9) { start[it] + (end[it] - start[it]) * fraction }
        return Matrix().apply { setValues(out) }
    }
}

object SampleSizeUtil {
    /** The scale that fits [rect] into width x height. */
    fun computeScale(rect: Rect, width: Int, height: Int): Float {
        if (rect.width() <= 0 || rect.height() <= 0) return 1f
        // The smaller ratio keeps the whole rect inside: 400x200 into 1000x1000 gives min(2.5, 5)
        // = 2.5.
        return minOf(width.toFloat() / rect.width(), height.toFloat() / rect.height())
    }
}
