package com.obvinix.photo.enhancer.common.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.widget.TextView

/** Makes parts of a text clickable. */
object TextSpanUtils {
    /**
     * Shows [fullText] in [textView] with each of [parts] (where it occurs) bound to the span at
     * the same index of [spans].
     */
    fun applyClickSpans(
        context: Context,
        fullText: String,
        parts: Array<String>,
        spans: Array<ClickableSpan>,
        textView: TextView,
    ) {
        val text = SpannableString(fullText)
        parts.forEachIndexed { i, part ->
            val start = fullText.indexOf(part)
            if (start >= 0 && i < spans.size) {
                text.setSpan(spans[i], start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        textView.text = text
        textView.highlightColor = Color.TRANSPARENT
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
