/*
 * Bottom sheet style dialog offering Alipay or WeChat payment. Tapping a row hands the chosen
 * PayType, plus the dialog itself, to the listener; cancel only dismisses.
 */
package com.bradenia.order.ui

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ScreenUtils
import com.bradenia.order.R
import com.bradenia.pay.PayType

class OrderPayTypeDialog(context: Context) : Dialog(context, R.style.AppTheme_Dialog) {

    interface Listener {
        fun pay(dialog: OrderPayTypeDialog, payType: PayType)
    }

    private var mListener: Listener? = null

    init {
        setContentView(R.layout.order_pay_type_dialog)
        window?.setGravity(Gravity.BOTTOM)
        // Spans the full screen width while the height wraps the content.
        window?.setLayout(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        findViewById<View>(R.id.v_pay_type_alipay_row).setOnClickListener {
            // The dialog does not dismiss itself here; the listener gets the dialog so it can
            // close it.
            mListener?.pay(this, PayType.ALIPAY)
        }
        findViewById<View>(R.id.v_pay_type_weixin_row).setOnClickListener {
            mListener?.pay(this, PayType.WEIXIN)
        }
        findViewById<View>(R.id.cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Returns this for chaining. Handlers read mListener at tap time, so it may be set after
     * construction; without it, pay rows do nothing.
     */
    fun setListener(l: Listener): OrderPayTypeDialog {
        mListener = l
        return this
    }
}
