package com.bradenia.common.api.request

/**
 * 新增地址的请求参数
 */
data class AddressRequest(
    var addressArea: String?,
    var addressDetail: String?,
    var defaultFlag: Int?,
    var id: String?,
    var name: String?,
    var phone: String?,
    var userId: String?,
)
