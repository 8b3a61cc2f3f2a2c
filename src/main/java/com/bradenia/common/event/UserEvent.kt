package com.bradenia.common.event

/**
 * 用户事件
 */
class UserEvent(val event: UserEventType)
