package com.kotlin.android.lib.utils

import android.content.Intent
import android.net.Uri

object MyIntentUtils {

    /**
     * 打开系统微信
     */
    val wechatIntent: Intent
        get() {
            // Built anew on each access, so callers can change the returned intent without
            // affecting later ones.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("weixin://")

            return intent
        }

    /**
     * 打开浏览器
     */
    fun getBrowserIntent(url: String): Intent {
        // The url is not checked; a malformed url or one with no handler only fails at
        // startActivity.
        return Intent(Intent.ACTION_VIEW, Uri.parse(url))
    }

}
