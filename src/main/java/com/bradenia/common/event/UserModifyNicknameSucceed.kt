/*
 * Event carrying the updated nickname as a non-null string.
 */
package com.bradenia.common.event

class UserModifyNicknameSucceed (val nickname: String)
