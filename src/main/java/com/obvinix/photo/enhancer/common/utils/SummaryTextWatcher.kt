package com.obvinix.photo.enhancer.common.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.TextView

/** Activates the layout and makes the text view clickable once more than five characters are entered. */
class SummaryTextWatcher(
    private val layout: LinearLayout,
    private val textView: TextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // A null Editable becomes the four-character "null", so it counts as disabled; "hello"
        // stays off, "hello!" enables.
        val isEnabled = s.toString().length > 5
        layout.isActivated = isEnabled
        textView.isClickable = isEnabled
    }
}
