/*
 * Stores one base URL in its own shared-preferences file and reads it back, giving an empty string
 * until one is saved.
 */
package com.kotlin.android.lib.utils.app

import com.blankj.utilcode.util.SPUtils

object NetUtils {

    private const val SP_NAME = "sp_name_net"
    private const val SP_KEY_BASE_URL = "sp_key_base_url"
    private val sp = SPUtils.getInstance(SP_NAME)

    fun baseUrl(): String {
        return sp.getString(SP_KEY_BASE_URL, "")
    }

    fun saveBaseUrl(url: String) {
        sp.put(SP_KEY_BASE_URL, url)
    }

}
