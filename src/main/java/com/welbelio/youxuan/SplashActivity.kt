/*
 * Runs the launch screen: on first launch it shows a consent panel with links to the service
 * agreement and the privacy policy, and on later launches it goes straight on. Both paths end in
 * SplashViewModel.goHome, whose delayed signal on goHomeLiveData makes the activity open
 * MainActivity and close itself. The consent choice is kept in
 * CommonUtils.hadShowSplashPermission, which this screen reads at start and sets only when the
 * user agrees.
 */
package com.welbelio.youxuan

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.kotlin.android.lib.WEB_URL_PRIVACY_POLICY
import com.kotlin.android.lib.WEB_URL_SERVICE_AGREEMENT
import com.kotlin.android.lib.ui.BaseActivity
import com.kotlin.android.lib.utils.ext.registerView
import com.bradenia.common.router.RouterWeb
import com.bradenia.common.service.NetService
import com.bradenia.common.utils.CommonUtils
import com.xiaojinzi.component.Component
import com.xiaojinzi.component.impl.Router

class SplashActivity : BaseActivity() {

    private val mSplashViewModel by viewModels<SplashViewModel>()

    /**
     * Nullable, so the baseUrl call below is skipped if nothing has been assigned by the time it
     * runs.
     */
    @JvmField
    var netService: NetService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.app_splash_activity)

        Component.inject(this)
        registerView(mSplashViewModel, this)

        // Runs after Component.inject(this), so any value injected into netService is already
        // present.
        netService?.baseUrl()

        initData()

        // Each posted value opens MainActivity, and finish() removes the splash so Back does not
        // return to it.
        mSplashViewModel.goHomeLiveData.observe(this) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }

    }

    private fun initData() {

        // Once consent has been given, the panel is skipped and navigation starts at once.
        if (CommonUtils.hadShowSplashPermission) {
            mSplashViewModel.goHome()
        } else {
            guide0()
        }

    }

    // Shows the consent panel and turns the document titles in its text into clickable links.
    private fun guide0() {

        val v = findViewById<View>(R.id.splash_permission_0)
        v.visibility = View.VISIBLE

        val privacy0 = v.findViewById<TextView>(R.id.v_privacy_0)
        val privacy0String = privacy0.text
        val privacy0SpannableString = SpannableString(privacy0String)

        val privacy0Span = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Router.withApi(RouterWeb::class.java).web(
                    mActivity,
                    WEB_URL_SERVICE_AGREEMENT
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                // Only the color is set and super is not called, so the default link underline is
                // not applied.
                ds.color = Color.parseColor("#5285FF")
            }
        }
        // The layout text must contain this exact title; the span runs from its first match to its
        // end, e.g. a 12-character title found at index 5 covers 5 to 17.
        val privacy0SpanStart = privacy0.text.indexOf("《网红优购用户服务协议》")
        val privacy0SpanEnd = privacy0.text.indexOf("《网红优购用户服务协议》") + "《网红优购用户服务协议》".length
        privacy0SpannableString.setSpan(
            privacy0Span,
            privacy0SpanStart,
            privacy0SpanEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        privacy0.text = privacy0SpannableString
        // Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpan.
        privacy0.movementMethod = LinkMovementMethod.getInstance()

        val privacy1 = v.findViewById<TextView>(R.id.v_privacy_1)
        val privacy1String = privacy1.text
        val privacy1SpannableString = SpannableString(privacy1String)

        val privacy1Span = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Router.withApi(RouterWeb::class.java).web(
                    mActivity,
                    WEB_URL_PRIVACY_POLICY
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#5285FF")
            }
        }
        val privacy1SpanStart = privacy1.text.indexOf("《网红优购隐私政策》")
        val privacy1SpanEnd = privacy1.text.indexOf("《网红优购隐私政策》") + "《网红优购隐私政策》".length
        privacy1SpannableString.setSpan(
            privacy1Span,
            privacy1SpanStart,
            privacy1SpanEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        privacy1.text = privacy1SpannableString
        privacy1.movementMethod = LinkMovementMethod.getInstance()

        // Declining closes the app screen without storing anything, so the panel shows again next
        // launch.
        v.findViewById<View>(R.id.v_not_agree).setOnClickListener {
            finish()
        }

        v.findViewById<View>(R.id.v_agree).setOnClickListener {
            // The flag is stored before navigating, so later launches take the direct path in
            // initData.
            CommonUtils.hadShowSplashPermission = true
            mSplashViewModel.goHome()
        }


    }

}
