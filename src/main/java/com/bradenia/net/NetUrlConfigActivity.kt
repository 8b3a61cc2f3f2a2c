/*
 * Screen with four buttons, each switching the stored base URL to one environment through the
 * injected NetService. The switch happens on tap and has no other effect on this screen.
 */
package com.bradenia.net

import android.app.Activity
import android.os.Bundle
import android.view.View

import com.bradenia.common.service.NetService
import com.xiaojinzi.component.Component

class NetUrlConfigActivity : Activity() {
    /**
     * The field is exposed as a plain Java field for Component.inject to fill. If it stays null,
     * the safe calls in the click handlers make every button do nothing.
     */
    @JvmField
    var mNetServiceImpl: NetService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_net_url_config_activity)
        // Listeners read the field only when tapped, so injecting after the layout is set still
        // reaches them.
        Component.inject(this)
        findViewById<View>(R.id.debugView).setOnClickListener {
            mNetServiceImpl?.selectNetEnvironment(NetService.Environment.DEBUG)
        }
        findViewById<View>(R.id.betaView).setOnClickListener {
            mNetServiceImpl?.selectNetEnvironment(NetService.Environment.BETA)
        }
        findViewById<View>(R.id.prereleaseView).setOnClickListener {
            mNetServiceImpl?.selectNetEnvironment(NetService.Environment.PRERELEASE)
        }
        findViewById<View>(R.id.releaseView).setOnClickListener {
            mNetServiceImpl?.selectNetEnvironment(NetService.Environment.RELEASE)
        }
    }
}
