package com.kotlin.android.lib.utils

import java.security.MessageDigest

/**
 * Each of the 16 digest bytes prints as two hex digits, so every result is 32 characters long.
 */
object MD5Utils {
    /**
     * The lower-case hex MD5 digest of the text's UTF-8 bytes.
     */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
