/*
 * Route contract that passes a Context and a list of cart id strings.
 */
package com.bradenia.common.router

import android.content.Context

interface RouterCouDan {
    fun couDanActivity(context: Context, cartIds: ArrayList<String>)
}
