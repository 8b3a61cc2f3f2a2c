/*
 * Stores the signed-in user's name, phone, id, avatar and VIP record in one SharedPreferences file
 * through SPUtils, so any screen can read them directly. Login state comes from the stored id,
 * membership from a stored flag, and clear() wipes every key at once.
 */
package com.bradenia.common.utils

import com.blankj.utilcode.util.SPUtils
import com.bradenia.common.model.user.UserVipModel

object UserUtils {

    private const val SP_NAME = "sp_name_user"
    private const val SP_KEY_USERNAME = "sp_key_username"
    private const val SP_KEY_PHONE = "sp_key_phone"
    private const val SP_KEY_USER_ID = "SP_KEY_USER_ID"
    private const val SP_KEY_IS_VIP = "isVip"
    private const val SP_KEY_VIP_ID = "vipId"
    private const val SP_KEY_VIP_START_TIME = "vipStartTime"
    private const val SP_KEY_VIP_END_TIME = "vipEndTime"
    private const val SP_KEY_AVATAR ="avatar"





    fun saveUserName(name: String?) {
        SPUtils.getInstance(SP_NAME).put(SP_KEY_USERNAME, name)
    }

    fun userName(): String {
        return SPUtils.getInstance(SP_NAME).getString(SP_KEY_USERNAME)
    }

    fun avatar(avatar: String?){
        // Null is stored as "", so avatar() returns an empty string, not null, after a null save.
        SPUtils.getInstance(SP_NAME).put(SP_KEY_AVATAR,avatar?:"")
    }

    fun avatar():String?{
        return SPUtils.getInstance(SP_NAME).getString(SP_KEY_AVATAR)
    }

    fun savePhone(phone: String?) {
        SPUtils.getInstance(SP_NAME).put(SP_KEY_PHONE, phone)
    }

    fun phone(): String? {
        return SPUtils.getInstance(SP_NAME).getString(SP_KEY_PHONE, "")
    }

    fun saveUserId(id: String?) {
        SPUtils.getInstance(SP_NAME).put(SP_KEY_USER_ID, id)
    }

    fun userId(): String {
        return SPUtils.getInstance(SP_NAME).getString(SP_KEY_USER_ID, "")
    }

    fun saveVip(vip: UserVipModel?) {
        // The flag is true for any non-null model, whatever its end time; a null model stores
        // false, "" and zero times.
        SPUtils.getInstance(SP_NAME).put(SP_KEY_IS_VIP, vip != null)
        SPUtils.getInstance(SP_NAME).put(SP_KEY_VIP_ID, vip?.id ?: "")
        SPUtils.getInstance(SP_NAME).put(SP_KEY_VIP_START_TIME, vip?.startTime ?: 0L)
        SPUtils.getInstance(SP_NAME).put(SP_KEY_VIP_END_TIME, vip?.endTime ?: 0L)
    }

    fun getVipEndTime(): Long{
        return SPUtils.getInstance(SP_NAME).getLong(SP_KEY_VIP_END_TIME)
    }
    //当前是否为会员
    fun isMember(): Boolean {
        // Reads only the flag written by saveVip; it never compares getVipEndTime() with the
        // current time.
        return SPUtils.getInstance(SP_NAME).getBoolean(SP_KEY_IS_VIP)
    }

    fun isLogin(): Boolean {
        // Logged in means a non-blank stored id, so a blank id or clear() makes this false.
        return !SPUtils.getInstance(SP_NAME).getString(SP_KEY_USER_ID, "").isNullOrBlank()
    }

    fun clear() {
        SPUtils.getInstance(SP_NAME).clear()
    }
}
