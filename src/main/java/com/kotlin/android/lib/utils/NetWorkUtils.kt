/*
 * Reports whether the active network is connected; when there is no active network, the null
 * result counts as not connected.
 */
package com.kotlin.android.lib.utils

import android.content.Context
import android.net.ConnectivityManager

object NetWorkUtils {
    fun isNetWorkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
