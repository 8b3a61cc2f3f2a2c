/*
 * Shows an about screen. After inflating its layout it fills in the app's version name and wires
 * two rows, each of which opens a fixed web page through the router's web API.
 */
package com.bradenia.common.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.AppUtils
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.bradenia.common.R
import com.bradenia.common.router.RouterWeb
import com.xiaojinzi.component.impl.Router

class AboutActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_about_activity)


        val version = findViewById<TextView>(R.id.v_version_name)
        // Prefixes the version name reported by AppUtils with "v", so version 1.2.0 shows as
        // v1.2.0.
        version.text = "v${AppUtils.getAppVersionName()}"

        // Both rows react in onSingleClick and pass mActivity as the context for the web route.
        // The page address is passed exactly as written, percent-encoding included.
        findViewById<ConstraintLayout>(R.id.v_user_protocol_row).setOnClickListener(object :OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                Router.withApi(RouterWeb::class.java).web(mActivity, "https://www.shop-site.example/website/page/%E6%9C%8D%E5%8A%A1%E5%8D%8F%E8%AE%AE.html")

            }
        })
        findViewById<ConstraintLayout>(R.id.v_privacy_row).setOnClickListener(object :OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                Router.withApi(RouterWeb::class.java).web(mActivity, "https://www.shop-site.example/website/page/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html")

            }
        })
    }

}
