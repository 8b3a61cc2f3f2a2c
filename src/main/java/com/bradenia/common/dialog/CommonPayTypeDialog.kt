/*
 * Shows a payment-choice dialog pinned to the bottom of the screen at full screen width, with
 * WeChat Pay, Alipay and cancel buttons. Taps on these buttons are passed to an optional Listener.
 * The content view and click handlers are set up once, in the constructor. The caller assigns
 * dialogListener afterwards. None of the three handlers dismisses the dialog.
 */
package com.bradenia.common.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.ScreenUtils
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.bradenia.common.R

class CommonPayTypeDialog(context: Context) : Dialog(context, R.style.AppTheme_Dialog) {

    init {
        setContentView(R.layout.common_pay_type_dialog)
        window?.setGravity(Gravity.BOTTOM)
        // The width matches the screen and the height wraps the content, so the sheet spans edge
        // to edge.
        window?.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)

        // Each handler reads dialogListener at tap time, so a listener assigned after construction
        // still takes effect. While it is null, taps do nothing.
        findViewById<TextView>(R.id.v_weixin).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                dialogListener?.weixinPay()
            }
        })
        findViewById<TextView>(R.id.v_alipay).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                dialogListener?.alipay()
            }
        })
        findViewById<TextView>(R.id.cancel).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View?) {
                dialogListener?.cancel()
            }
        })


    }

    var dialogListener: Listener? = null

    interface Listener {
        fun weixinPay()

        fun alipay()

        fun cancel()
    }
}
