/*
 * Screen with a WebView that runs JavaScript, loads the URL injected into mWebUrl and copies each
 * title the page reports into the v_title text view.
 */
package com.bradenia.web

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.kotlin.android.lib.ui.BaseActivity
import com.xiaojinzi.component.Component

/**
 * Shows the page at mWebUrl, which the router hands in under "webUrl"; the page title becomes the
 * screen's title.
 */
class WebActivity : BaseActivity() {

    @JvmField
    var mWebUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.web_activity)
        // Injection runs before loadUrl reads mWebUrl; if no value is handed in, the empty default
        // is what gets loaded.
        Component.inject(this)

        val title = findViewById<TextView>(R.id.v_title)
        findViewById<WebView>(R.id.v_web_view).apply {
            settings.javaScriptEnabled = true
            // Setting a WebViewClient keeps link navigation inside this WebView.
            webViewClient = WebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView, text: String?) {
                    title.text = text
                }
            }
            loadUrl(mWebUrl)
        }
    }
}
