// Stand-in for the Alipay SDK's PayTask. The served SDK can only hand a payment over to an Alipay app
// or page, which this machine lacks, so every payment answers "6001" (cancelled by the user): unpaid.
// Only a test's own call to answerNext sets another answer, for the one payment that follows.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    /**
     * Unlike the Alipay SDK, nothing is shown: activity and showPayLoading are ignored.
     */
    fun payV2(orderInfo: String?, showPayLoading: Boolean): MutableMap<String, String> {
        val status = synchronized(PayTask) { nextStatus.also { nextStatus = UNPAID } }
        return mutableMapOf(
            "resultStatus" to status,
            "result" to if (status == PAID) "{\"out_trade_no\":\"${orderInfo.orEmpty().hashCode()}\"}" else "",
            "memo" to if (status == PAID) "" else "用户中途取消"
        )
    }

    companion object {
        private const val PAID = "9000"
        private const val UNPAID = "6001"
        private var nextStatus = UNPAID

        /** For tests: the status the next payV2 answers. */
        @JvmStatic
        fun answerNext(status: String) = synchronized(PayTask) { nextStatus = status }
    }
}
