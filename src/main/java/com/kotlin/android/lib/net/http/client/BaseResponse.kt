package com.kotlin.android.lib.net.http.client

import com.google.gson.annotations.SerializedName

/**
 * 服务器返回数据的基类
 */
open class BaseResponse<out T>(
    var code: Int = 0,
    @field:SerializedName("msg")
    var desc: String? = "",
    val errorMsg: String? = "",
    val data: T? = null
)
