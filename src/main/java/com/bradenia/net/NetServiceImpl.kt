/*
 * Resolves the app's API base URL and lets the caller switch between four environments. The chosen
 * URL is stored through NetUtils, which is the only state here: baseUrl reads it, and
 * selectNetEnvironment overwrites it. When nothing is stored yet, baseUrl first picks a default
 * from the build type.
 */
package com.bradenia.net

import android.app.Application

import com.blankj.utilcode.util.AppUtils
import com.kotlin.android.lib.utils.app.NetUtils
import com.bradenia.common.NetUrlConfig
import com.bradenia.common.service.NetService

class NetServiceImpl(val app: Application) : NetService {

    override fun isNeedInitNetUrls(): Boolean {
        // A blank stored URL, including one never saved, counts as uninitialised.
        return NetUtils.baseUrl().isBlank()
    }

    override fun selectNetEnvironment(environment: NetService.Environment) {
        val netUrl = NetUrlConfig("https://shop.example/", "https://shop.example/", "https://shop.example/", "https://shop.example/")
        when (environment) {
            NetService.Environment.DEBUG ->{
                saveNetUrl(netUrl.debugUrl)
            }
            NetService.Environment.BETA -> {
                saveNetUrl(netUrl.betaUrl)
            }
            NetService.Environment.PRERELEASE -> {
                saveNetUrl(netUrl.prereleaseUrl)
            }
            NetService.Environment.RELEASE -> {
                saveNetUrl(netUrl.releaseUrl)
            }
        }
    }

    private fun saveNetUrl(url: String) {
        NetUtils.saveBaseUrl(url)
    }

    override fun baseUrl(): String {
        // A default is chosen only while nothing is stored: BETA for debug builds and RELEASE
        // otherwise. After that, whatever selectNetEnvironment last saved is returned unchanged.
        if (isNeedInitNetUrls()) {
            if (AppUtils.isAppDebug()) {
                selectNetEnvironment(NetService.Environment.BETA)
            } else {
                selectNetEnvironment(NetService.Environment.RELEASE)
            }
        }
        return NetUtils.baseUrl()
    }
}
