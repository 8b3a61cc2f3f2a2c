/*
 * The two outcomes carried by UserEvent, each with a Chinese description.
 */
package com.bradenia.common.event

enum class UserEventType(val desc: String) {
    LOGIN_SUCCEED("登录成功"),
    LOGOUT_SUCCEED("退出登录成功")
}
