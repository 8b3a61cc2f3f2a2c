/*
 * Shows a bottom-anchored dialog with three share buttons and a cancel button, and passes each tap
 * to an optional listener. Each click handler reads the listener when the tap happens, so the
 * listener can be assigned after construction, before or after show(). Each share button maps to
 * exactly one SharePlatform value. With no listener set, share taps do nothing.
 */
package com.bradenia.share

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.kotlin.android.lib.widget.listener.OnSingleClickListener

class ShareDialog(
    context: Context,
) : Dialog(context, R.style.AppTheme_Dialog) {

    var iShareListener: IShareListener? = null

    init {
        setContentView(R.layout.share_dialog)
        window?.apply {
            // The window spans the full screen width in pixels, and its height wraps the layout's
            // content.
            setLayout(ScreenUtils.getScreenWidth(), WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
        }

        // The dialog stays open after a share tap, so closing it is up to the listener.
        findViewById<TextView>(R.id.wechat).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                iShareListener?.onShare(SharePlatform.WECHAT)
            }
        })
        findViewById<TextView>(R.id.wx).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                iShareListener?.onShare(SharePlatform.WECHAT_CIRCLE_FRIENDS)
            }
        })
        findViewById<TextView>(R.id.qq).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                iShareListener?.onShare(SharePlatform.QQ)
            }
        })
        // With a listener set, cancelling is left to it; otherwise the dialog closes itself
        findViewById<TextView>(R.id.cancel).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (iShareListener != null) {
                    iShareListener?.onCancel()
                } else {
                    dismiss()
                }
            }
        })
    }

}
