/*
 * Main-screen route contract; classifySubCategoryId defaults to empty and also accepts null.
 */
package com.bradenia.common.router

import android.content.Context

interface RouterApp {
    fun main(context: Context,pagerIndex :Int,classifyCategoryId :String,classifySubCategoryId :String?="")
}
