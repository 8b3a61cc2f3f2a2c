/*
 * Route contract that takes a Context and one goodId string.
 */
package com.bradenia.common.router

import android.content.Context

interface RouterGoods {
    fun detail(context: Context,goodId :String)
}
