/*
 * Route contract that takes only a Context, for netUrlConfig.
 */
package com.bradenia.common.router

import android.content.Context

interface RouterNet {
    fun netUrlConfig(context :Context)
}
