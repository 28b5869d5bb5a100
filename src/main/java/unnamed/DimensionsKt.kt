package unnamed

import android.content.res.Resources

/** convert dp to pixel */
val Number.dpToPx: Int
    get() = (toFloat() * Resources.getSystem().displayMetrics.density).toInt()

/** convert dp to pixel, in Float */
val Number.dpToPxFloat: Float
    get()=(toFloat() * Resources.getSystem().displayMetrics.density)
