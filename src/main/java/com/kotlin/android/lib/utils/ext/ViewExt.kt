/*
 * Keeps a view's enabled state in step with an input. Each text or check change re-runs the
 * predicate and applies its result. The state is not set until the first change.
 */
package com.kotlin.android.lib.utils.ext

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText

/**
 * @desc : View 设置 Enable 状态
 */
fun View.enable(et: EditText, method: () -> Boolean) {
    // The watcher is added alongside any existing watchers. Only onTextChanged acts.
    et.addTextChangedListener(object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            this@enable.isEnabled = method()
        }

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
    })
}

fun View.enable(cb: CheckBox, method: () -> Boolean) {
    // This replaces any checked-change listener already set on the checkbox.
    cb.setOnCheckedChangeListener { _, _ ->
        this@enable.isEnabled = method()
    }
}
