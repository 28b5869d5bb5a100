/*
 * Shows five star images and lets the user pick a rating by tapping one. Each tap calls setRating
 * with that star's position and true. This moves the selected state to that single image, stores
 * the value in star and notifies the listener. Attaching to a window notifies the listener with 5
 * without touching the selection. The lambda overload of setOnStarRatingListener drops the
 * updateSelection flag.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.obvinix.photo.enhancer.R

class StarRatingView(context: Context, attr: AttributeSet?) : LinearLayout(context, attr) {

    var star = 0
        private set

    private val stars = mutableListOf<ImageView>()

    private var starRatingListener: OnStarRatingListener? = null

    private var selectedView: ImageView? = null

    init {
        val root = View.inflate(context, R.layout.view_star_rating, this)

        // init stars
        val imgOne = root.findViewById<ImageView>(R.id.rating_start_iv1)
        val imgTwo = root.findViewById<ImageView>(R.id.rating_start_iv2)
        val imgThree = root.findViewById<ImageView>(R.id.rating_start_iv3)
        val imgFour = root.findViewById<ImageView>(R.id.rating_start_iv4)
        val imgFive = root.findViewById<ImageView>(R.id.rating_start_iv5)

        // List order defines the rating: index 0 is one star and index 4 is five.
        stars.add(imgOne)
        stars.add(imgTwo)
        stars.add(imgThree)
        stars.add(imgFour)
        stars.add(imgFive)

        imgOne.setOnClickListener {
            selectStarOne(it)
        }

        imgTwo.setOnClickListener {
            selectStarTwo(it)
        }

        imgThree.setOnClickListener {
            selectStarThree(it)
        }

        imgFour.setOnClickListener {
            selectStarFour(it)
        }

        imgFive.setOnClickListener {
            selectStarFive(it)
        }
    }

    private fun selectStarOne(v: View) {
        setRating(1, true)
    }

    private fun selectStarTwo(v: View) {
        setRating(2, true)
    }

    private fun selectStarThree(v: View) {
        setRating(3, true)
    }

    private fun selectStarFour(v: View) {
        setRating(4, true)
    }

    private fun selectStarFive(v: View) {
        setRating(5, true)
    }


    fun setRating(star: Int, updateSelection: Boolean) {
        // With updateSelection true, star must be 1 to 5, since it indexes stars at star - 1.
        // Tapping the third star selects stars[2], clears the previous image and sets star to 3.
        // Only one image is selected at a time, not every star up to it.
        if (updateSelection) {
            selectedView?.isSelected = false
            stars[star - 1].isSelected = true
            selectedView = stars[star - 1]
            this.star = star
        }

        // The listener runs whether or not the selection changed.
        starRatingListener?.onRatingChanged(star, updateSelection)
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        setRating(5, false)

    }

    fun setOnStarRatingListener(listener: OnStarRatingListener?) {
        starRatingListener = listener
    }

    fun setOnStarRatingListener(listener: (Int) -> Unit) = setOnStarRatingListener(object : OnStarRatingListener {
        override fun onRatingChanged(rating: Int, updateSelection: Boolean) = listener(rating)
    })


    interface OnStarRatingListener {
        fun onRatingChanged(rating: Int, updateSelection: Boolean)
    }
}
