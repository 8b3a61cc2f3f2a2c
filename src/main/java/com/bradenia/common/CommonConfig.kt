/*
 * Holds constants shared by the common module; here only the WeChat app ID.
 */
package com.bradenia.common

/**
 * 功能描述：公用模块中一些配置
 */
class CommonConfig {

    companion object {

        const val WECHAT_APP_ID = "YOUR_WECHAT_APP_ID"

    }
}
