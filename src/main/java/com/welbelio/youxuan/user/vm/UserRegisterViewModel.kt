/*
 * Registers an account. It first checks the password format locally. Then, on the IO dispatcher,
 * it sends the code, an MD5 hash of the password and the account through UserApi. Loading, toasts
 * and success are reported through LiveData.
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
import com.kotlin.android.lib.utils.MD5Utils
import com.kotlin.android.lib.utils.ext.isPwd
import com.bradenia.common.api.request.RegisterRequest
import com.bradenia.common.api.user.UserApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserRegisterViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Starts as false; register never touches it.
     */
    val showPwdLiveData = MutableLiveData<Boolean>(false)

    /**
     * Has no initial value and only ever receives true, posted from onNext.
     */
    val registerSucceedLiveData=MutableLiveData<Boolean>()

    fun register(code: String, password: String, account: String) {
        // An invalid password stops here, before loading is shown or any request is built.
        if (password.isPwd().not()) {
            showErrorToastLiveData.postValue("请确定密码格式是否正确")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is used, not setValue, because this coroutine runs on an IO thread.
            loadingLiveData.postValue(true)
            // Only the MD5 of the password goes into the request, never the typed text.
            execute(NetworkRepository.get(UserApi::class.java).register(
                RegisterRequest(code, MD5Utils.md5(password), account)
            ), object : CommonObserver<BaseResponse<Any?>>(this@UserRegisterViewModel) {
                override fun onNext(t: BaseResponse<Any?>) {
                    showToastLiveData.postValue("注册成功")
                    registerSucceedLiveData.postValue(true)
                }
            })
            loadingLiveData.postValue(false)
        }
    }

}
