/*
 * Enumerates the three share targets, each paired with a readable name string.
 */
package com.bradenia.share

enum class SharePlatform(val platform: String) {

    WECHAT("微信"),

    WECHAT_CIRCLE_FRIENDS("微信朋友圈"),

    QQ("QQ")

}
