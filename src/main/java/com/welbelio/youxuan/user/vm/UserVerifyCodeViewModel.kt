/*
 * Requests a verification code for an account. It rejects a null or blank account. Otherwise it
 * calls UserApi.getMsgCode on the IO dispatcher and posts the returned vcode, plus a toast,
 * through LiveData.
 */
package com.welbelio.youxuan.user.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.kotlin.android.lib.net.http.client.BaseResponse
import com.kotlin.android.lib.net.http.client.CommonObserver
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.kotlin.android.lib.ui.BaseViewModel
import com.kotlin.android.lib.ui.execute
import com.kotlin.android.lib.utils.ext.optToString
import com.bradenia.common.api.request.VerifyCodeRequest
import com.bradenia.common.api.user.UserApi
import com.bradenia.common.model.user.MsgCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserVerifyCodeViewModel(context: Application) : BaseViewModel(context) {

    val verifyCodeLiveData = MutableLiveData<String>()

    fun getVerifyCode(account: String?) {
        // Catches null, "", and whitespace-only input such as "  ". Its contract also smart-casts
        // account to non-null for the request below.
        if (account.isNullOrBlank()) {
            showErrorToastLiveData.postValue("请输入手机号")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used because this runs off the main thread.
            loadingLiveData.postValue(true)
            execute(NetworkRepository.get(UserApi::class.java).getMsgCode(
                VerifyCodeRequest(account)
            ), object : CommonObserver<BaseResponse<MsgCode>>(this@UserVerifyCodeViewModel) {
                override fun onNext(t: BaseResponse<MsgCode>) {
                    // If data is null, the safe call passes null into optToString, so what gets
                    // posted then depends on that extension.
                    verifyCodeLiveData.postValue(t.data?.vcode.optToString())
                    showToastLiveData.postValue("验证码发送成功")
                }
            })
            loadingLiveData.postValue(false)
        }
    }

}
