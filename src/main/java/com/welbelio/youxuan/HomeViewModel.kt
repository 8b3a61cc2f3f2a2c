/*
 * Fetches home data through HomeApi.home and posts the response data to homeLiveData.
 * loadingLiveData is set true before the call and false after it.
 */
package com.welbelio.youxuan

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.kotlin.android.lib.net.http.client.BaseResponse
import com.kotlin.android.lib.net.http.client.CommonObserver
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.kotlin.android.lib.ui.BaseViewModel
import com.kotlin.android.lib.ui.execute
import com.welbelio.youxuan.api.HomeApi
import com.welbelio.youxuan.model.HomeModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel(context: Application) : BaseViewModel(context) {
    val homeLiveData = MutableLiveData<HomeModel>()

    fun getData() {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)

            // An exception thrown while starting the request is only printed and is not passed to
            // the UI.
            try {
               execute(NetworkRepository.get(HomeApi::class.java).home(),object :CommonObserver<BaseResponse<HomeModel>>(this@HomeViewModel){
                   override fun onNext(t: BaseResponse<HomeModel>) {
                       homeLiveData.postValue(t.data)
                   }
               })
            } catch (e: Exception) {
                    e.printStackTrace()
            }

            // This runs after execute returns or after a caught exception, so the loading flag is
            // cleared on both paths.
            loadingLiveData.postValue(false)
        }
    }
}
