/*
 * Saves access and refresh tokens in their own shared-preferences file, and decodes the middle
 * part of a dot-separated token from base64url JSON into an Info that is passed to a callback.
 * decode prints a message and skips the callback when the token is empty, does not have exactly
 * three parts, or has a blank middle part. The token getters return an empty string when nothing
 * is stored.
 */
package com.kotlin.android.lib.utils.app

import android.util.Base64
import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class TokenUtils {

    companion object {
        private const val SP_NAME = "sp_name_token"
        private const val SP_KEY_ACCESS_TOKEN = "sp_key_access_token"
        private const val SP_KEY_REFRESH_TOKEN = "sp_key_refresh_token"

        fun decode(str: String?, action: (Info) -> Unit) {
            if (str.isNullOrEmpty()) {
                println("token是空的")
                return
            }
            val parts = str.trim().split(".")
            if (parts.size != 3) {
                println("token是不合法的")
                return
            }
            val s = parts[1]
            if (s.isBlank()) {
                println("jwt[1] 是空的")
                return
            }
            // Maps the URL-safe alphabet back to standard base64 characters before decoding.
            var base64 = s
                .replace("-", "+")
                .replace("_", "/")
            // Base64url drops trailing padding: a length remainder of 2 needs two '=' and a
            // remainder of 3 needs one, so a 22-character part becomes 24 characters.
            base64 = when (base64.length % 4) {
                0 -> base64
                2 -> "$base64=="
                3 -> "$base64="
                else -> {
                    println("Illegal base64url string.")
                    base64
                }
            }
            val b = Base64.decode(base64, Base64.DEFAULT)
            val charset = Charsets.UTF_8
            val jsonStr = String(b, charset)
            println("解析token $jsonStr")
            val bean = Gson().fromJson<Info>(jsonStr, object : TypeToken<Info>() {}.type)
            action(bean)
        }

        fun saveAccessToken(token: String?) {
            SPUtils.getInstance(SP_NAME).put(SP_KEY_ACCESS_TOKEN, token)
        }

        fun saveRefreshToken(token: String?) {
            SPUtils.getInstance(SP_NAME).put(SP_KEY_REFRESH_TOKEN, token)
        }

        val accessToken: String
            get() = SPUtils.getInstance(SP_NAME).getString(SP_KEY_ACCESS_TOKEN, "")

        val refreshToken: String
            get() = SPUtils.getInstance(SP_NAME).getString(SP_KEY_REFRESH_TOKEN, "")
    }

    /**
     * isInvalid compares exp, in seconds, with the current time plus 300 seconds, so a token that
     * expires within five minutes already counts as invalid.
     */
    data class Info(
        val avatar: Any,
        val clientType: String,
        val client_id: String,
        val createTime: Any,
        val exp: Long,
        val grant_type: String,
        val jti: String,
        val phone: Any,
        val scope: List<String>,
        val sessionId: String,
        val shopId: Any,
        val userId: Long,
        val userName: String,
    ) {

        // 是否无效token
        fun isInvalid(): Boolean {
            // 提前5分钟返回无效状态
            return exp < System.currentTimeMillis() / 1000 + 5 * 60
        }

    }

}
