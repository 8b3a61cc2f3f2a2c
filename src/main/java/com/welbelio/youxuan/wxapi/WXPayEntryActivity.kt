/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent both pass the intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp. A pay response is posted to EventBus as a
 * WXPayCodeEvent carrying its error code, and the screen closes.
 */
package com.welbelio.youxuan.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.bradenia.common.CommonConfig
import com.bradenia.common.event.WXPayCodeEvent
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import org.greenrobot.eventbus.EventBus

/**
 * WeChat Pay answers here (<app package>.wxapi.WXPayEntryActivity); the pay screens below wait for
 * the WXPayCodeEvent it posts.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, CommonConfig.WECHAT_APP_ID)
        api.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the intent being handled when the running
        // activity is reused.
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    /**
     * Requests are ignored.
     */
    override fun onReq(req: BaseReq?) {
    }

    override fun onResp(resp: BaseResp?) {
        // A null or non-pay response matches nothing here, so the activity stays open.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(WXPayCodeEvent(resp.errCode))
            finish()
        }
    }
}
