/*
 * Drives a two-step password reset: first request an SMS code for an account, then submit a new
 * password together with that code. showFragmentLiveData starts on the account step, and the view
 * observes the LiveData fields for errors, toasts, loading and success. The phone field is shared
 * state that must be set before retrievePassword runs, because it goes into the reset request.
 * Both network calls run on the IO dispatcher, so every update uses postValue.
 */
package com.welbelio.youxuan.user.pwd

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
import com.bradenia.common.api.request.UserRetrievePwdRequest
import com.bradenia.common.api.request.VerifyCodeRequest
import com.bradenia.common.api.user.UserApi
import com.bradenia.common.model.user.MsgCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserRetrievePwdViewModel(
	context: Application
) : BaseViewModel(context) {
	/**
	 * Values carried by showFragmentLiveData to name which step the view should show.
	 */
	companion object {
		const val SHOW_FRAGMENT_INPUT_ACCOUNT = "input_account"
		const val SHOW_FRAGMENT_INPUT_PWD = "input_pwd"
	}

	var phone = ""

	val showPwdLiveData = MutableLiveData<Boolean>(false)
	val showPwdAgainLiveData = MutableLiveData<Boolean>(false)
	val showFragmentLiveData = MutableLiveData<String>(SHOW_FRAGMENT_INPUT_ACCOUNT)
	/**
	 * 输入错误时触发
	 */
	val showInputErrorLiveData: MutableLiveData<String> = MutableLiveData()
	val retrievePwdSuccedLiveData = MutableLiveData<Boolean>()
	/**
	 * 短信验证码
	 */
	val verifyCodeLiveData: MutableLiveData<String> = MutableLiveData()

	/**
	 * Checks run in order, and only the first failure is posted, so a blank field is reported
	 * before a mismatch. For example, "abc123" and "abc124" with a code filled in post only the
	 * mismatch message. No request is sent unless every check passes.
	 */
	fun retrievePassword(pwd: String?, againPwd: String?, verifyCode: String?) {
		when {
			pwd.isNullOrBlank() -> { showInputErrorLiveData.postValue("请输入密码") }
			againPwd.isNullOrBlank() -> { showInputErrorLiveData.postValue("请再次输入密码") }
			verifyCode.isNullOrBlank() -> { showInputErrorLiveData.postValue("请输入验证码") }
			pwd != againPwd -> { showInputErrorLiveData.postValue("两次密码输入不一致") }
			!pwd.isPwd() -> { showInputErrorLiveData.postValue("输入密码格式不正确") }
			!againPwd.isPwd() -> { showInputErrorLiveData.postValue("再次输入密码格式不正确") }
			else -> {
				viewModelScope.launch(Dispatchers.IO) {
					loadingLiveData.postValue(true)

					execute(
						NetworkRepository.get(UserApi::class.java).retrievePassword(
							UserRetrievePwdRequest(verifyCode, MD5Utils.md5(pwd), phone)
						),
						object : CommonObserver<BaseResponse<*>>(this@UserRetrievePwdViewModel) {
							override fun onNext(t: BaseResponse<*>) {
								retrievePwdSuccedLiveData.postValue(true)
							}
						}
					)

					// The loading flag is cleared once execute returns.
					loadingLiveData.postValue(false)
				}
			}
		}
	}

	fun getVerifyCode(account: String?) {
		if (account.isNullOrBlank()) {
			showErrorToastLiveData.postValue("请输入手机号")
			return
		}
		viewModelScope.launch(Dispatchers.IO) {
			loadingLiveData.postValue(true)

			execute(
				NetworkRepository.get(UserApi::class.java).getMsgCode(VerifyCodeRequest(account)),
				object : CommonObserver<BaseResponse<MsgCode>>(this@UserRetrievePwdViewModel) {
					override fun onNext(t: BaseResponse<MsgCode>) {
						// Posts null when the response has no data.
						verifyCodeLiveData.postValue(t.data?.vcode)
						showToastLiveData.postValue("验证码发送成功")
					}
				}
			)

			loadingLiveData.postValue(false)
		}
	}
}
