/*
 * Search route contract; omitted arguments default to an empty key, the 搜索 hint and nextStep 0.
 */
package com.bradenia.common.router

import android.content.Context

interface RouterSearch {
    fun search(context: Context,searchKey :String="",searchHint :String="搜索",nextStep :Int =0)

    fun searchResult(context: Context,searchKey :String="")


}
