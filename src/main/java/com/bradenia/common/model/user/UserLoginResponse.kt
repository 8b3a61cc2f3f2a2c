/*
 * Models a login result: an optional top-level token plus a nested User whose fields are all
 * mutable and nullable.
 */
package com.bradenia.common.model.user

data class UserLoginResponse(
    var token: String?,
    var user: User?
) {
    data class User(
        var createTime: Any?,
        var deleted: Any?,
        var id: String?,
        var password: String?,
        var phone: String?,
        var thirdCode: Any?,
        var token: String?,
        var username: String?,
        var headImage :String?
    )
}
