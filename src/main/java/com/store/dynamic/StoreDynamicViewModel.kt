/*
 * Loads a paged list of dynamics from StoreDynamicApi and sends praise toggles. Each call is
 * launched on Dispatchers.IO inside viewModelScope and hands its request to execute with a
 * CommonObserver. Results reach the UI through LiveData fields set with postValue. Refresh and
 * load-more send the same getDynamicList request and differ only in which LiveData receive the
 * outcome. Both post to their finish signal on success and on error, so the UI can end its refresh
 * or load indicator either way.
 */
package com.store.dynamic

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.kotlin.android.lib.net.http.client.BaseResponse
import com.kotlin.android.lib.net.http.client.CommonObserver
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.kotlin.android.lib.ui.BaseViewModel
import com.kotlin.android.lib.ui.execute
import com.store.dynamic.event.StoreDynamicPraiseEvent
import com.store.dynamic.model.StoreDynamicListModel
import com.store.dynamic.request.StoreDynamicApi
import com.store.dynamic.request.StoreDynamicPriaseReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class StoreDynamicViewModel(context: Application) : BaseViewModel(context) {
    /**
     * Values are wrapped in RefreshData so a failed refresh can still be posted as
     * RefreshData(null), which differs from the field's initial null before any refresh.
     */
    val refreshLiveData = MutableLiveData<RefreshData?>()

    fun refresh(page: Int, pageSize: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            execute(
                NetworkRepository.get(StoreDynamicApi::class.java).getDynamicList(page, pageSize),
                object : CommonObserver<BaseResponse<StoreDynamicListModel?>?>(this@StoreDynamicViewModel) {
                    override fun onNext(t: BaseResponse<StoreDynamicListModel?>) {
                        refreshLiveData.postValue(RefreshData(t.data))
                        finishRefreshLiveData.postValue("")
                    }
                    // super.onError runs first, then an empty RefreshData is posted so observers
                    // learn the refresh ended with no data.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        refreshLiveData.postValue(RefreshData(null))
                        finishRefreshLiveData.postValue("")
                    }
                })
        }
    }

    /**
     * Receives only successful pages; a failed load-more leaves it unchanged and fires only
     * finishLoadMoreLiveData.
     */
    val loadMoreLiveData = MutableLiveData<StoreDynamicListModel?>()

    fun loadMore(page: Int, pageSize: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            execute(
                NetworkRepository.get(StoreDynamicApi::class.java).getDynamicList(page, pageSize),
                object : CommonObserver<BaseResponse<StoreDynamicListModel?>?>(this@StoreDynamicViewModel) {
                    override fun onNext(t: BaseResponse<StoreDynamicListModel?>) {
                        loadMoreLiveData.postValue(t.data)
                        finishLoadMoreLiveData.postValue("")
                    }
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        finishLoadMoreLiveData.postValue("")
                    }
                })
        }
    }

    val dynamicPriaseLiveData = MutableLiveData<Boolean>()

    /**
     * isPraise true sends num 1 and false sends num -1, with dynamicId passed as goodsId. On
     * success, the change is posted as a StoreDynamicPraiseEvent on the default EventBus and then
     * to dynamicPriaseLiveData. There is no onError override here, so a failure posts to neither.
     */
    fun dynamicPraise(dynamicId: String, isPraise: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            execute(
                NetworkRepository.get(StoreDynamicApi::class.java).dynamicPraise(
                    StoreDynamicPriaseReq(
                        goodsId = dynamicId,
                        num = if (isPraise) { 1 } else { -1 }
                    )
                ),
                object : CommonObserver<BaseResponse<Any?>?>(this@StoreDynamicViewModel) {
                    override fun onNext(t: BaseResponse<Any?>) {
                        EventBus.getDefault().post(StoreDynamicPraiseEvent(dynamicId, isPraise))
                        dynamicPriaseLiveData.postValue(isPraise)
                    }
                }
            )
            // Clears the loading flag raised before execute, once execute returns.
            loadingLiveData.postValue(false)
        }
    }

    data class RefreshData(
        val storeDynamicData: StoreDynamicListModel?
    )
}
