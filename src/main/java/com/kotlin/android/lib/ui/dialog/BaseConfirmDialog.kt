/*
 * Shows a centered confirmation dialog with a message, cancel and confirm buttons, and hands each
 * tap to the registered Listener along with the dialog itself. The dialog never dismisses itself,
 * so the listener must call dismiss; with no listener set, both buttons do nothing.
 */
package com.kotlin.android.lib.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.kotlin.android.lib.R
import com.kotlin.android.lib.widget.listener.OnSingleClickListener

/**
 *       desc   : 确认弹框
 */
class BaseConfirmDialog(context: Context):Dialog(context, R.style.AppTheme_Dialog){

    interface Listener{
        fun onCancel(dialog: BaseConfirmDialog)
        fun onConfirm(dialog: BaseConfirmDialog)
    }

    private var dialogListener:Listener?= null

    fun setDialogListener(listener: Listener?) {
        dialogListener = listener
    }

    init {
        setContentView(R.layout.base_confirm_dialog)
        window?.setGravity(Gravity.CENTER)
        // Width is the screen width minus 200 pixels, so a 1080-pixel screen gives an 880-pixel
        // dialog; height wraps the content.
        window?.setLayout(ScreenUtils.getScreenWidth() - 200, ViewGroup.LayoutParams.WRAP_CONTENT)

        findViewById<TextView>(R.id.cancel).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                dialogListener?.onCancel(this@BaseConfirmDialog)
            }
        })

        findViewById<TextView>(R.id.confirm).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                dialogListener?.onConfirm(this@BaseConfirmDialog)
            }
        })
    }

    fun setContent(text: String) {
        findViewById<TextView>(R.id.content).text = text
    }
}
