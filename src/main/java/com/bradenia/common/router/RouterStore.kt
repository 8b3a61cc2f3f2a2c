/*
 * Route contract that passes one dynamic entry's id, texts, image list, like count and like state.
 */
package com.bradenia.common.router

import android.content.Context

interface RouterStore {
    fun dynamicDetailActivity(context: Context,dynamicId :String,name :String,content :String,icon :String,
                              createTime :String,imageArr :ArrayList<String>,likeNum:Int,hasLike :Boolean)
}
