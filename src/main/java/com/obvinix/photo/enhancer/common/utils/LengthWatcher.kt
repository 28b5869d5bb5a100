/*
 * Text watcher that activates the layout and makes the view clickable only while the text is
 * longer than five characters, rechecked after every edit.
 */
package com.obvinix.photo.enhancer.common.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.TextView

class LengthWatcher(private val layout: LinearLayout, private val view: TextView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Six or more characters activate; five or fewer deactivate. A null Editable becomes the
        // string "null" (length 4), so it stays inactive.
        val activated = s.toString().length > 5
        layout.isActivated = activated
        view.isClickable = activated
    }
}
