/*
 * Shows a centered waiting dialog with a light 0.2 background dim; the window attributes are
 * edited and reassigned so the changes take effect.
 */
package com.kotlin.android.lib.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import com.kotlin.android.lib.R

/**
 *       desc   : 自定义等待弹框
 */
class BaseProgressDialog(context: Context) : Dialog(context, R.style.AppTheme_Dialog) {

    init {
        setContentView(R.layout.base_progress_dialog)
        window?.attributes?.let {
            it.gravity = Gravity.CENTER
            it.dimAmount = 0.2f
            window?.attributes = it
        }
    }
}
