/*
 * A wrap-content popup inflated from a layout. showAt adds it to the hosting FragmentActivity's
 * content frame and places it over a point, and removeFromActivity takes it off. When the context
 * is not a FragmentActivity, both methods do nothing.
 */
package unnamed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import com.obvinix.photo.enhancer.R

class PopNavLayout(context: Context) : FrameLayout(context)
{
    init
    {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT,
        )

        LayoutInflater.from(context).inflate(R.layout.pop_nav_aivideo_dance, this, true)
    }

    fun removeFromActivity()
    {
        val content = (context as? FragmentActivity)?.window?.decorView?.findViewById<FrameLayout>(android.R.id.content)
        content?.removeView(this)
    }

    fun showAt(location: IntArray)
    {
        val content = (context as? FragmentActivity)?.window?.decorView?.findViewById<FrameLayout>(android.R.id.content)
        content?.addView(this)

        // Width and height are 0 before layout, so placement waits for the first layout unless the
        // size is already known.
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested)
        {
            // Centres the popup on x, and sets its top two view heights above y plus 8 dp.
            // Example: location (200, 600), width 100, height 40 and dpToPx(8) = 24 give 150 and
            // 544.
            translationX = location[0] - width / 2f
            translationY = location[1] - height * 2f + dpToPx(8)
        }
        else
        {
            addOnLayoutChangeListener(object : OnLayoutChangeListener
            {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int)
                {
                    // Removing the listener first makes it run once, so later layouts keep this
                    // position.
                    v.removeOnLayoutChangeListener(this)
                    v.translationX = location[0] - v.width / 2f
                    v.translationY = location[1] - v.height * 2f + dpToPx(8)
                }
            })
        }
    }
}
