/*
 * Route contract that takes only a Context, for abountActivity.
 */
package com.bradenia.common.router

import android.content.Context

interface RouterCommon {
    fun abountActivity(context: Context)
}
