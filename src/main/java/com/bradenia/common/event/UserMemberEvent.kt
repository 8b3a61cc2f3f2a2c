/*
 * Event carrying one flag for whether the user is a member.
 */
package com.bradenia.common.event

class UserMemberEvent(val isMember: Boolean)
