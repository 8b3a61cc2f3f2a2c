/*
 * Shows a full-width bottom dialog offering WeChat contact, a phone call to mPhone, and cancel.
 * Each tap goes to dialogListener when one is set, and the listener then owns any dismissing;
 * otherwise the dialog runs a default action and dismisses itself. The phone label is built from
 * mPhone once, in init.
 */
package com.kotlin.android.lib.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.ScreenUtils
import com.kotlin.android.lib.R
import com.kotlin.android.lib.utils.MyIntentUtils
import com.kotlin.android.lib.utils.ext.showToast
import com.kotlin.android.lib.widget.listener.OnSingleClickListener

/**
 *       desc   : 客服弹框
 */
class BaseCustomerServiceDialog(context: Context) : Dialog(context, R.style.AppTheme_Dialog) {

    private val mPhone = "13800000000"

    /**
     * Read at tap time, so it can be assigned or cleared after construction and still take effect
     * on the next click.
     */
    var dialogListener: Listener? = null

    init {
        setContentView(R.layout.base_customer_service_dialog)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<TextView>(R.id.v_phone).text = "呼叫 $mPhone"

        findViewById<TextView>(R.id.v_weixin).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (dialogListener != null) {
                    dialogListener?.weixinCall()
                } else {
                    // Without the WeChat package a toast is shown instead of launching, but the
                    // dialog still dismisses below.
                    if (!AppUtils.isAppInstalled("com.tencent.mm")) {
                        "没有安装微信".showToast()
                    } else {
                        context.startActivity(MyIntentUtils.wechatIntent)
                    }
                    dismiss()
                }
            }
        })

        findViewById<TextView>(R.id.v_phone).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (dialogListener != null) {
                    dialogListener?.phoneCall(mPhone)
                } else {
                    // Uses the same mPhone as the label set in init, so the shown and dialed
                    // numbers match.
                    context.startActivity(IntentUtils.getDialIntent(mPhone))
                    dismiss()
                }
            }
        })

        findViewById<TextView>(R.id.cancel).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (dialogListener != null) {
                    dialogListener?.cancel()
                } else {
                    dismiss()
                }
            }
        })
    }

    interface Listener {
        //微信客服
        fun weixinCall()

        //电话客服
        fun phoneCall(phone: String)

        //取消
        fun cancel()
    }
}
