/*
 * Records whether the splash permission dialog has been shown, in a named SPUtils store. Reads
 * always come from storage, and writes update both the backing field and storage.
 */
package com.bradenia.common.utils

import com.blankj.utilcode.util.SPUtils

object CommonUtils {
    private const val KEY_HAD_SHOW_SPLASH_PERMISSION = "key_had_show_splash_permission"
    private val sp = SPUtils.getInstance("whyx_common")

    // 权限弹窗是否展示过
    var hadShowSplashPermission: Boolean = false
        get() = sp.getBoolean(KEY_HAD_SHOW_SPLASH_PERMISSION, false)
        set(value) {
            field = value
            sp.put(KEY_HAD_SHOW_SPLASH_PERMISSION, value)
        }

}
