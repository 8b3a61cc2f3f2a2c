/*
 * Holds the account screens' state and sends their account requests: login, logout, nickname,
 * phone, password, VIP lookup and avatar upload. Each action that goes to the network checks its
 * input on the calling thread, then launches a coroutine on the IO dispatcher, builds a
 * Retrofit-style observable from NetworkRepository and hands it to execute with a CommonObserver
 * bound to this view model. Results are written to UserUtils or TokenUtils for local storage and
 * posted to LiveData fields the UI observes. Most actions wrap their work in loadingLiveData
 * true/false posts; vipInfo does not touch the loading flag.
 */
package com.bradenia.common.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.FileUtils
import com.kotlin.android.lib.net.http.client.BaseResponse
import com.kotlin.android.lib.net.http.client.CommonObserver
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.kotlin.android.lib.ui.BaseViewModel
import com.kotlin.android.lib.ui.execute
import com.kotlin.android.lib.utils.MD5Utils
import com.kotlin.android.lib.utils.app.TokenUtils
import com.kotlin.android.lib.utils.ext.isPwd
import com.bradenia.common.api.request.UserLoginRequest
import com.bradenia.common.api.upload.UploadApi
import com.bradenia.common.api.user.UpdateUserInfoRequest
import com.bradenia.common.api.user.UserApi
import com.bradenia.common.event.UserMemberEvent
import com.bradenia.common.model.user.UserLoginResponse
import com.bradenia.common.model.user.UserVipModel
import com.bradenia.common.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

/**
 * Extends BaseViewModel, which supplies loadingLiveData and showErrorToastLiveData; every LiveData
 * here is set with postValue because the writes happen on IO threads.
 */
class UserViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Both visibility flags start false, so password fields begin hidden until the UI toggles
     * them.
     */
    val showPwdLiveData = MutableLiveData(false) // 显示密码
    val showPwdAgainLiveData = MutableLiveData(false) // 再次显示密码
    val loginSucceedLiveData = MutableLiveData<Boolean>() // 登录成功
    val showInputErrorLiveData = MutableLiveData<String>() // 输入错误

    val logoutSucceedLiveData = MutableLiveData<Boolean>() // 退出登录成功

    val nicknameLiveData = MutableLiveData<String>() // 昵称
    val modifyMobileLiveData = MutableLiveData<String>() // 修改手机号
    val modifyPwdSuccedLiveData = MutableLiveData<Boolean>() // 修改密码成功

    val vipInfoLiveData = MutableLiveData<UserVipModel>() // VIP信息

    /**
     * The first value is the local file path passed to uploadHeadPortrait and the second is the
     * server image address returned by the upload.
     */
    val uploadHeadPortraitSucceedLiveData = MutableLiveData<Pair<String,String>>() // 修改头像结果 key：本地  value：网络

    fun login(
        password: String,
        account: String,
    ) {
        // The loading flag is raised before the request is built and lowered only after execute
        // returns.
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            val observable = NetworkRepository.get(
                UserApi::class.java
            ).login(
                UserLoginRequest(
                    password = password,
                    phone = account
                )
            )
            execute(
                observable,
                object : CommonObserver<BaseResponse<UserLoginResponse>>(this@UserViewModel) {

                    // Token and user fields are saved only when data is non-null, but success is
                    // posted and vipInfo is started in either case.
                    override fun onNext(t: BaseResponse<UserLoginResponse>) {
                        t.data?.let {
                            TokenUtils.saveAccessToken(it.token)
                            UserUtils.saveUserId(it.user?.id)
                            UserUtils.savePhone(it.user?.phone)
                            UserUtils.saveUserName(it.user?.username)
                            UserUtils.avatar(it.user?.headImage)
                        }
                        loginSucceedLiveData.postValue(true)
                        // Chained after login so the VIP state is fetched with the token just
                        // saved.
                        vipInfo()
                    }
                }
            )
            loadingLiveData.postValue(false)
        }
    }

    fun logout() {
        // Only clears local user data through UserUtils; no server call is made before success is
        // posted.
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            UserUtils.clear()
            logoutSucceedLiveData.postValue(true)
            loadingLiveData.postValue(false)
        }
    }

    fun modifyNickname(nickname: String) {
        // The blank check runs before the length check, so "   " gets the enter-nickname message
        // rather than the length message.
        if (nickname.isBlank()) {
            showErrorToastLiveData.postValue("请输入昵称")
            return
        }
        // Counts characters of the raw string: "abc" (3) is rejected and "abcd" (4) is sent.
        if (nickname.length<4) {
            showErrorToastLiveData.postValue("至少 4 个字符")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            // The request carries the stored user id and access token, so a prior login is needed
            // for these update calls.
            val observable = NetworkRepository.get(UserApi::class.java).updateUserInfo(
                UpdateUserInfoRequest(
                    UserUtils.userId(),
                    TokenUtils.accessToken
                ).apply {
                    this.username = nickname
                }
            )
            execute(observable, object :CommonObserver<BaseResponse<*>>(this@UserViewModel){
                override fun onNext(t: BaseResponse<*>) {
                    // Local storage and the LiveData are updated only from onNext, after the
                    // server replies.
                    UserUtils.saveUserName(nickname)
                    nicknameLiveData.postValue(nickname)
                }
            })
            loadingLiveData.postValue(false)
        }
    }

    /**
     * Both fields are only checked for blankness here; phone format and code validity are left to
     * the server.
     */
    fun modifyMobile(newMobile: String,verifyCode:String) {
        if (newMobile.isBlank()) {
            showErrorToastLiveData.postValue("请输入新手机号")
            return
        }
        if (verifyCode.isBlank()) {
            showErrorToastLiveData.postValue("请输入验证码")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            val observable = NetworkRepository.get(UserApi::class.java).updateUserInfo(
                UpdateUserInfoRequest(
                    UserUtils.userId(),
                    TokenUtils.accessToken
                ).apply {
                    this.phone = newMobile
                    this.code = verifyCode
                }
            )
            execute(observable, object :CommonObserver<BaseResponse<*>>(this@UserViewModel){
                // Unlike the other updates, this one reacts in onComplete, so the new phone is
                // saved when the stream completes rather than per emitted response.
                override fun onComplete() {
                    UserUtils.savePhone(newMobile)
                    modifyMobileLiveData.postValue(newMobile)
                }
            })
            loadingLiveData.postValue(false)
        }
    }

    /**
     * Errors go to showInputErrorLiveData and are checked in a fixed order; the first failing
     * check returns. For pwd "abc123" and againPwd "abc124", the mismatch message is posted before
     * any format check runs.
     */
    fun modifyPassword(pwd: String?, againPwd: String?, verifyCode: String?, mobile: String) {
        if (mobile.isBlank()) {
            showInputErrorLiveData.postValue("请输入手机号")
            return
        }
        if (pwd.isNullOrBlank()) {
            showInputErrorLiveData.postValue("请输入密码")
            return
        }
        if (againPwd.isNullOrBlank()) {
            showInputErrorLiveData.postValue("请再次输入密码")
            return
        }
        if (verifyCode.isNullOrBlank()) {
            showInputErrorLiveData.postValue("请输入验证码")
            return
        }
        if (pwd != againPwd) {
            showInputErrorLiveData.postValue("两次密码输入不一致")
            return
        }
        // After the isNullOrBlank checks above, pwd and againPwd are smart-cast to non-null, which
        // lets isPwd and md5 take them directly.
        if (!pwd.isPwd()) {
            showInputErrorLiveData.postValue("输入密码格式不正确")
            return
        }

        if (!againPwd.isPwd()) {
            showInputErrorLiveData.postValue("再次输入密码格式不正确")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            val observable = NetworkRepository.get(UserApi::class.java).updateUserInfo(
                UpdateUserInfoRequest(
                    UserUtils.userId(),
                    TokenUtils.accessToken
                ).apply {
                    this.phone = mobile
                    this.code = verifyCode
                    // The password is sent as the hash from MD5Utils.md5, while the phone and code
                    // are sent as typed.
                    this.password = MD5Utils.md5(pwd)
                }
            )
            execute(observable, object : CommonObserver<BaseResponse<*>>(this@UserViewModel) {
                override fun onNext(t: BaseResponse<*>) {
                    modifyPwdSuccedLiveData.postValue(true)
                }
            })
            loadingLiveData.postValue(false)
        }
    }

    // 查询 VIP 相关信息
    fun vipInfo(){
        // Not wrapped in loading posts, so it can run behind login without flipping the spinner
        // off early or on again.
        viewModelScope.launch(Dispatchers.IO) {
            val observable = NetworkRepository.get(UserApi::class.java).vipInfo()
            execute(observable, object :CommonObserver<BaseResponse<UserVipModel>>(this@UserViewModel){
                override fun onNext(t: BaseResponse<UserVipModel>) {
                    // Saves first so that UserUtils.isMember reflects the new data when the
                    // EventBus event is posted to other screens.
                    UserUtils.saveVip(t.data)
                    EventBus.getDefault().post(UserMemberEvent(UserUtils.isMember()))
                    vipInfoLiveData.postValue(t.data)
                }
            })
        }
    }

    // 修改头像
    fun uploadHeadPortrait(localPath: String){
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            // 构造上传请求，类似web表单
            val imageMultiPartList = ArrayList<MultipartBody.Part>()
            // The file is taken from the local path as given; its name becomes the filename of the
            // multipart part.
            val file = FileUtils.getFileByPath(
                localPath
            )
            // 创建 RequestBody，用于封装构建RequestBody
            val requestFile = RequestBody.create(
                "multipart/form-data".toMediaTypeOrNull(),
                file
            )
            // MultipartBody.Part，表单字段名为 file
            imageMultiPartList.add(
                MultipartBody.Part.createFormData(
                    "file",
                    file.name,
                    requestFile
                )
            )
            val observable =
                NetworkRepository.get(UploadApi::class.java).upload(imageMultiPartList)
            execute(
                observable,
                object : CommonObserver<BaseResponse<*>>(this@UserViewModel) {
                    override fun onNext(t: BaseResponse<*>) {
                        // The uploaded image address is read from the response desc field; when it
                        // is null an empty string is stored and sent instead.
                        val serverImage = t.desc ?: ""
                        // A second updateUserInfo call runs inside the upload's onNext, so the
                        // profile is changed only after the upload succeeds.
                        val observable = NetworkRepository.get(
                            UserApi::class.java
                        ).updateUserInfo(
                            UpdateUserInfoRequest(
                                UserUtils.userId(),
                                TokenUtils.accessToken
                            ).apply {
                                headImage = serverImage
                            }
                        )
                        execute(
                            observable,
                            object : CommonObserver<BaseResponse<*>>(this@UserViewModel) {
                                override fun onNext(t: BaseResponse<*>) {
                                    // Posted only when both the upload and the profile update
                                    // reach onNext, carrying the local path and the server address
                                    // together.
                                    uploadHeadPortraitSucceedLiveData.postValue(Pair(localPath,serverImage))
                                }
                            }
                        )
                    }
                }
            )
            // Posted after the outer execute returns, which may be before the nested profile
            // update has replied.
            loadingLiveData.postValue(false)
        }
    }
}
