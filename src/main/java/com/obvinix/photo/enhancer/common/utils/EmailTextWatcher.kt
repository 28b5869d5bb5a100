/*
 * Turns the feedback dialog's submit button on only when the entered text is at least two
 * characters long, setting activated for its look and clickable for input.
 */
package com.obvinix.photo.enhancer.common.utils

import android.text.Editable
import android.text.TextWatcher
import com.obvinix.photo.enhancer.databinding.DialogSubCancelFeedbackSubmitBinding

class EmailTextWatcher(private val binding: DialogSubCancelFeedbackSubmitBinding) : TextWatcher {
    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }

    /**
     * Empty incoming text falls back to emailEd's current text; otherwise the new text decides.
     * With "a" the button is off and with "ab" it is on, since the test is length > 1.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString().isEmpty()) {
            if (binding.emailEd.text.length > 1) {
                binding.submit.setActivated(true)
                binding.submit.setClickable(true)
            } else {
                binding.submit.setActivated(false)
                binding.submit.setClickable(false)
            }
        } else {
            val canClick = s.toString().length > 1
            binding.submit.setActivated(canClick)
            binding.submit.setClickable(canClick)
        }
    }
}
