/*
 * Fetches the current user's favorited goods from UserApi and publishes them to
 * collectionListLiveData. The request runs on Dispatchers.IO in viewModelScope, with loading
 * posted true before execute and false after it returns. The CommonObserver only overrides onNext
 * to post the response data.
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
import com.bradenia.common.api.user.UserApi
import com.bradenia.common.model.good.GoodsDetailModel
import com.bradenia.common.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UserCollectionViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Holds the favorites list, posted from a background thread with postValue, so observers
     * receive it on the main thread.
     */
    val collectionListLiveData = MutableLiveData<List<GoodsDetailModel.Goods>>()

    /**
     * 收藏列表
     */
    fun collectionList() {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            execute(NetworkRepository.get(UserApi::class.java).collectionList(UserUtils.userId()), object : CommonObserver<BaseResponse<List<GoodsDetailModel.Goods>>>(this@UserCollectionViewModel){
                override fun onNext(t: BaseResponse<List<GoodsDetailModel.Goods>>) {
                    collectionListLiveData.postValue(t.data)
                }
            })
            // This runs whether or not onNext fired, so the loading state is cleared even when no
            // list is posted.
            loadingLiveData.postValue(false)
        }
    }

}
