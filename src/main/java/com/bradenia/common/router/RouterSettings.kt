/*
 * Route contract that takes only a Context, for settingUserActivity.
 */
package com.bradenia.common.router

import android.content.Context

interface RouterSettings {
    fun settingUserActivity(context: Context)
}
