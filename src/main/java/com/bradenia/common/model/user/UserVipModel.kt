package com.bradenia.common.model.user

//用户会员信息
data class UserVipModel(
    var endTime: Long,
    var id: String?,
    var startTime: Long,
    var userId: String?
) {

}
