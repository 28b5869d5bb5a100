/*
 * Text watcher that enables the confirm view and activates the input only when text is present,
 * and shows the input in bold while the new text is non-empty.
 */
package com.obvinix.photo.enhancer.common.utils

import android.graphics.Typeface
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

class InputEnableWatcher(
    private val input: EditText,
    private val confirm: TextView,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun afterTextChanged(s: Editable?) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val t = input.text
        val hasSeq = !s.isNullOrEmpty()
        val hasText = !t.isNullOrEmpty()
        // Both the new sequence and the field's current text must be non-empty; clearing the field
        // to empty gives false and disables confirm.
        val open = hasSeq && hasText
        confirm.isEnabled = open
        input.isActivated = open
        // The bold style depends only on the new sequence, not on the field text.
        val tf = if (hasSeq) Typeface.BOLD else Typeface.NORMAL
        input.typeface = Typeface.defaultFromStyle(tf)
    }
}
