/*
 * Holds one immutable string value named vcode, as a data class.
 */
package com.bradenia.common.model.user

data class MsgCode(val vcode: String)
