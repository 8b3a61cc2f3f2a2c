/*
 * Route contract that takes a Context and a web URL string.
 */
package com.bradenia.common.router

import android.content.Context

interface RouterWeb {
    fun web(context: Context,webUrl :String)
}
