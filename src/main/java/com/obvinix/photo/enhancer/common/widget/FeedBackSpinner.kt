/*
 * Dropdown for choosing one of five feedback categories. Tapping this layout builds a SpinnerMenu
 * popup on first use and shows it below the layout. Picking an item sends its label and number
 * back through a callback, which updates the displayed text and index, and then the popup closes.
 * Until a choice is made, the text shows the first category and index is 1.
 */
package com.obvinix.photo.enhancer.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.obvinix.photo.enhancer.R

class FeedBackSpinner(
    context: Context, attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private var textView: TextView? = null
    private var menu: SpinnerMenu? = null
    private var popupShowing: Boolean = false
    /**
     * 1-based number of the chosen item, from 1 to 5, matching the label shown in textView.
     */
    var index: Int = 1
        private set

    init {
        View.inflate(context, R.layout.view_feedback_spinner, this)

        textView = findViewById(R.id.spinner_text_tv)
        setOnClickListener { this.onSpinnerClicked(context, it) }
        textView?.text = context.getString(R.string.feed_type_item_1)
    }

    private fun onSpinnerClicked(context: Context, view: View?) {
        // The menu is built once and reused. Its callback writes the picked label and number back
        // into this view.
        if (menu == null) {
            menu = SpinnerMenu(
                context, this
            ) { type: String, i: Int ->
                textView?.text = type
                this.index = i
            }
        }
        if ((this.popupShowing)) {
            menu?.dismiss()
        } else {
            menu?.show()
        }
    }

    /**
     * Reads the label currently displayed. If textView were null, calling toString on the null
     * would give the string "null".
     */
    val text: String
        get() = textView?.text.toString()

    /**
     * Owns the popup window; block receives the item's label and its 1-based position.
     */
    class SpinnerMenu(
        context: Context, private val anchor: View, block: (String, Int) -> Unit
    ) {
        private val popupWindow = PopupWindow(context)

        init {
            // Inflated with no parent, so the width and height set on the popup below decide its
            // size.
            val contentView = View.inflate(context, R.layout.spinner_menu_pop, null)
            contentView.findViewById<TextView>(R.id.spinner_item_tv_1)
                .setOnClickListener { onItem1Clicked(block, context, it) }
            contentView.findViewById<TextView>(R.id.spinner_item_tv_2)
                .setOnClickListener { onItem2Clicked(block, context, it) }
            contentView.findViewById<TextView>(R.id.spinner_item_tv_3)
                .setOnClickListener { onItem3Clicked(block, context, it) }
            contentView.findViewById<TextView>(R.id.spinner_item_tv_4)
                .setOnClickListener { onItem4Clicked(block, context, it) }
            contentView.findViewById<TextView>(R.id.spinner_item_tv_5)
                .setOnClickListener { onItem5Clicked(block, context, it) }

            popupWindow.contentView = contentView
            // Focusable and outside-touchable, so a tap outside the popup or the back key closes
            // it without picking an item.
            popupWindow.setFocusable(true)
            popupWindow.setOutsideTouchable(true)

            popupWindow.setBackgroundDrawable(
                ResourcesCompat.getDrawable(context.resources, R.drawable.transparent_bg, null)
            )

            // Spans the full available width; the height follows the item list.
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        private fun onItem1Clicked(
            block: (String, Int) -> Unit,
            context: Context,
            view: View?,
        ) {
            // The label and position go to the callback first, then the popup closes. Items 2 to 5
            // repeat this with their own label and number.
            block(context.getString(R.string.feed_type_item_1), 1)
            dismiss()
        }

        private fun onItem2Clicked(
            block: (String, Int) -> Unit,
            context: Context,
            view: View?,
        ) {
            block(context.getString(R.string.feed_type_item_2), 2)
            dismiss()
        }

        private fun onItem3Clicked(
            block: (String, Int) -> Unit,
            context: Context,
            view: View?,
        ) {
            block(context.getString(R.string.feed_type_item_3), 3)
            dismiss()
        }

        private fun onItem4Clicked(
            block: (String, Int) -> Unit,
            context: Context,
            view: View?,
        ) {
            block(context.getString(R.string.feed_type_item_4), 4)
            dismiss()
        }

        private fun onItem5Clicked(
            block: (String, Int) -> Unit,
            context: Context,
            view: View?,
        ) {
            block(context.getString(R.string.feed_type_item_5), 5)
            dismiss()
        }

        fun dismiss() {
            // Acts only while the popup is showing, so calling it when the popup is already closed
            // does nothing.
            if (popupWindow.isShowing) {
                popupWindow.dismiss()
            }
        }

        fun show() {
            // Opens directly below the anchor, which is the spinner layout passed in by
            // FeedBackSpinner.
            popupWindow.showAsDropDown(anchor)
        }
    }
}
