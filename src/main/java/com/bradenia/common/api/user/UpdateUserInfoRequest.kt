/*
 * Carries the profile-update body. The id and token are required, and every other field is
 * optional and starts as null.
 */
package com.bradenia.common.api.user

class UpdateUserInfoRequest(
    var id: String,
    var token: String
) {
    var username: String? = null

    var phone: String? = null

    /**
     * 原密码
     */
    var oldPassword: String? = null

    /**
     * 新密码
     */
    var password: String? = null

    /**
     * 验证码
     */
    var code: String? = null

    /**
     * 头像
     */
    var headImage: String? = null

    var thirdCode:String? = null
}
