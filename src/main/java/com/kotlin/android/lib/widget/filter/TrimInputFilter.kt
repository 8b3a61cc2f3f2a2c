package com.kotlin.android.lib.widget.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * Drops whitespace from typed or pasted text.
 */
class TrimInputFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Only the inserted range is checked; whitespace already in dest stays.
        val text = source.subSequence(start, end)
        // null keeps the input as it is.
        return if (text.any { it.isWhitespace() }) text.filterNot { it.isWhitespace() } else null
    }
}
