/*
 * Loads, saves and deletes the current user's shipping addresses through UserApi, and reports the
 * results through LiveData fields the UI observes. Each operation launches a coroutine on
 * Dispatchers.IO in viewModelScope and hands the API call to execute with a CommonObserver tied to
 * this view model. Only onNext is overridden, and it posts the outcome. Input problems in
 * addressAdd are posted to showToastLiveData and no request is sent.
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
import com.bradenia.common.api.request.AddressRequest
import com.bradenia.common.api.user.UserApi
import com.bradenia.common.model.address.AddressModel
import com.bradenia.common.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserAddressViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Holds the address list taken from the response data of getAddressList.
     */
    val addressListLiveData = MutableLiveData<List<AddressModel>>()
    /**
     * Gets an empty string after a successful add or update, so observers treat it only as a
     * success signal and must not read its value.
     */
    val addressAddSucceedLiveData = MutableLiveData<Any>()
    /**
     * Gets the id that was passed to delete, so the UI can drop that one entry without reloading
     * the list.
     */
    val addressDeleteSucceedLiveData = MutableLiveData<String>()

    /**
     * 收货地址列表
     */
    fun getAddressList() {
        viewModelScope.launch(Dispatchers.IO) {
            execute(NetworkRepository.get(UserApi::class.java).addressList(UserUtils.userId()), object : CommonObserver<BaseResponse<List<AddressModel>>>(this@UserAddressViewModel){
                override fun onNext(t: BaseResponse<List<AddressModel>>) {
                    addressListLiveData.postValue(t.data)
                }
            })
        }
    }

    /**
     * 添加收货地址
     */
    fun addressAdd(addressId: String?, name: String, phone: String, area: String, address: String, default: Boolean) {
        // Fields are checked in this order and the method returns at the first blank one, so at
        // most one toast is shown; a value made only of spaces counts as blank.
        if (name.isBlank()) {
            showToastLiveData.postValue("请求输入收货人姓名")
            return
        }
        if (phone.isBlank()) {
            showToastLiveData.postValue("请输入收货人手机号")
            return
        }
        if (area.isBlank()) {
            showToastLiveData.postValue("请输入收货人所在区域")
            return
        }
        if (address.isBlank()) {
            showToastLiveData.postValue("请输入收货人详细地址")
            return
        }
        // The default flag is sent as 1 or 0. The same request object serves both add and update,
        // with addressId carried inside it.
        val request = AddressRequest(area, address, if (default) 1 else 0, addressId, name, phone, UserUtils.userId())
        viewModelScope.launch(Dispatchers.IO) {
            // A null, empty or whitespace-only id calls addressAdd, and any other id calls
            // addressUpdate; for example, "" adds a new address and "7" updates address 7.
            if (addressId.isNullOrBlank()) {
                execute(NetworkRepository.get(UserApi::class.java).addressAdd(request), object : CommonObserver<BaseResponse<Any>>(this@UserAddressViewModel){
                    override fun onNext(t: BaseResponse<Any>) {
                        addressAddSucceedLiveData.postValue("")
                    }
                })
            } else {
                execute(NetworkRepository.get(UserApi::class.java).addressUpdate(request), object : CommonObserver<BaseResponse<Any>>(this@UserAddressViewModel){
                    override fun onNext(t: BaseResponse<Any>) {
                        addressAddSucceedLiveData.postValue("")
                    }
                })
            }
        }
    }

    /**
     * 删除收货地址
     */
    fun delete(addressId: String) {
        // Unlike getAddressList and addressAdd, this method posts loading true before the call and
        // false after execute returns.
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            execute(NetworkRepository.get(UserApi::class.java).addressDelete(addressId, UserUtils.userId()), object : CommonObserver<BaseResponse<Any>>(this@UserAddressViewModel){
                override fun onNext(t: BaseResponse<Any>) {
                    addressDeleteSucceedLiveData.postValue(addressId)
                }
            })
            loadingLiveData.postValue(false)
        }
    }

}
