/*
 * Loads banner items of a given type from BannerApi on the IO dispatcher and publishes them
 * through bannerLiveData. The request runs in viewModelScope, so it is cancelled when the view
 * model is cleared, and its result passes through execute to a CommonObserver bound to this view
 * model.
 */
package com.bradenia.common.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.kotlin.android.lib.net.http.client.BaseResponse
import com.kotlin.android.lib.net.http.client.CommonObserver
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.kotlin.android.lib.ui.BaseViewModel
import com.kotlin.android.lib.ui.execute
import com.bradenia.common.api.banner.BannerApi
import com.bradenia.common.utils.BannerItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BannerViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Holds the data of the latest response, which is null when the response carries none.
     */
    val bannerLiveData = MutableLiveData<List<BannerItem>?>()
    fun banner(type:Int) {
        viewModelScope.launch(Dispatchers.IO) {
            execute(
                NetworkRepository.get(BannerApi::class.java).banner(type),
                object : CommonObserver<BaseResponse<List<BannerItem>?>>(this@BannerViewModel) {
                    override fun onNext(t: BaseResponse<List<BannerItem>?>) {
                        // postValue may be called from a background thread, unlike setValue.
                        bannerLiveData.postValue(t.data)
                    }

                })
        }
    }
}
