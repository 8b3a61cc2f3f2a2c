/*
 * Drives goods screens by making network calls on the IO dispatcher and passing results to the UI
 * through MutableLiveData fields that views observe. Each public method launches a coroutine in
 * viewModelScope, builds a request through NetworkRepository and passes a CommonObserver to
 * execute. The observer's onNext uses postValue because it runs off the main thread. Recommend and
 * collect toggles share GoodsRecommendReq and encode the direction as 1 or -1 in num. Single-item
 * collect changes are also posted to the default EventBus with the goods id, so listeners outside
 * this view model learn of them.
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
import com.bradenia.common.api.goods.GoodsApi
import com.bradenia.common.api.goods.GoodsRecommendReq
import com.bradenia.common.api.user.UserApi
import com.bradenia.common.event.GoodsCancelCollectSucceedEvent
import com.bradenia.common.event.GoodsCollectSucceedEvent
import com.bradenia.common.model.good.GoodsDetailModel
import com.bradenia.common.model.good.GoodsType
import com.bradenia.common.model.good.VipTypesModel
import com.bradenia.common.model.user.UserVipModel
import com.bradenia.common.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class GoodsViewModel(context: Application) : BaseViewModel(context) {

    val detailLiveData = MutableLiveData<GoodsDetailModel>()
    val goodsRecommendSucceedLiveData = MutableLiveData<Boolean>()
    val goodsCollectSucceedLiveData = MutableLiveData<Boolean>()
    /**
     * Both recommendList and memberRecommendList post here, so an observer cannot tell which call
     * produced the current list, and whichever result is posted last replaces the other.
     */
    val recommendListLiveData = MutableLiveData<MutableList<GoodsDetailModel.Goods>>()
    val vipTypesLiveData = MutableLiveData<MutableList<VipTypesModel>>()
    val goodsTypeLiveData = MutableLiveData<MutableList< GoodsType>>()
    /**
     * A plain field rather than LiveData, so nothing is notified when it changes. It stays null
     * until the vipInfo callback in getDetail fills it, and callers read it on demand.
     */
    var vipInfoModel: UserVipModel? = null

    fun getDetail(goodsId: String?) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            // Vip info is requested before the detail, and its result only updates vipInfoModel;
            // nothing is posted to any LiveData for it.
            execute(NetworkRepository.get(UserApi::class.java).vipInfo(), object : CommonObserver<BaseResponse<UserVipModel>>(this@GoodsViewModel) {
                override fun onNext(t: BaseResponse<UserVipModel>) {
                  vipInfoModel = t.data
                }
            })
            // The detail is fetched for the current user from UserUtils.userId() together with
            // goodsId, and a null goodsId is passed on unchanged.
            execute(NetworkRepository.get(GoodsApi::class.java).getDetail(UserUtils.userId(), goodsId), object : CommonObserver<BaseResponse<GoodsDetailModel>>(this@GoodsViewModel) {
                override fun onNext(t: BaseResponse<GoodsDetailModel>) {
                    detailLiveData.postValue(t.data)
                }
            })
            loadingLiveData.postValue(false)
        }
    }

    fun goodsRecommend(goodsId: String?, like: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            // 1 adds a recommendation and -1 withdraws it, so like = false sends -1.
            val type = if (like) {
                1
            } else {
                -1
            }
            val goodsReq = GoodsRecommendReq(goodsId = goodsId, num = type, userId = UserUtils.userId())
            execute(NetworkRepository.get(GoodsApi::class.java).goodsRecommend(goodsReq), object : CommonObserver<BaseResponse<Any>>(this@GoodsViewModel) {
                override fun onNext(t: BaseResponse<Any>) {
                    // Posts like rather than true so the observer learns whether the item is now
                    // recommended or withdrawn.
                    goodsRecommendSucceedLiveData.postValue(like)
                }
            })
            loadingLiveData.postValue(false)
        }
    }

    /**
     * Unlike goodsRecommend, this method posts no loading state around the request.
     */
    fun goodsCollect(goodsId: String?, collect: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val type = if (collect) {
                1
            } else {
                -1
            }
            val goodsReq = GoodsRecommendReq(goodsId = goodsId, num = type, userId = UserUtils.userId())
            execute(NetworkRepository.get(GoodsApi::class.java).goodsCollect(goodsReq), object : CommonObserver<BaseResponse<Any>>(this@GoodsViewModel) {
                override fun onNext(t: BaseResponse<Any>) {
                    // The event type follows the same flag that chose num. For example, collect =
                    // false sends num -1 and then a GoodsCancelCollectSucceedEvent carrying
                    // goodsId.
                    if (collect) {
                        EventBus.getDefault().post(GoodsCollectSucceedEvent(goodsId))
                    } else {
                        EventBus.getDefault().post(GoodsCancelCollectSucceedEvent(goodsId))
                    }
                    // Posts the flag rather than a constant true, so the observer knows whether
                    // the item is now collected or uncollected.
                    goodsCollectSucceedLiveData.postValue(collect)
                }
            })
        }
    }

    /**
     * 商品批量收藏
     *
     */
    fun goodsCollectBatch(goodsIds: MutableList<String>) {
        // Checked on the calling thread before any coroutine starts, so an empty selection only
        // shows a toast and sends no request.
        if (goodsIds.isEmpty()) {
            showToastLiveData.postValue("请选择商品")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            // Batch requests set goodsIds instead of goodsId and always use num 1, so this path
            // only adds collections. No EventBus event is posted for the batch; only
            // goodsCollectSucceedLiveData receives true.
            val goodsReq = GoodsRecommendReq(goodsIds = goodsIds, num = 1)
            execute(NetworkRepository.get(GoodsApi::class.java).goodsCollect(goodsReq), object : CommonObserver<BaseResponse<Any>>(this@GoodsViewModel) {
                override fun onNext(t: BaseResponse<Any>) {
                    goodsCollectSucceedLiveData.postValue(true)
                }
            })
        }
    }

    /**
     * 推荐列表
     *
     */
    fun recommendList() {
        viewModelScope.launch(Dispatchers.IO) {
            execute(NetworkRepository.get(GoodsApi::class.java).goodsRecommendList(), object : CommonObserver<BaseResponse<MutableList<GoodsDetailModel.Goods>>>(this@GoodsViewModel) {
                override fun onNext(t: BaseResponse<MutableList<GoodsDetailModel.Goods>>) {
                    recommendListLiveData.postValue(t.data)
                }

            })
        }
    }

    /**
     * 会员推荐列表
     *
     */
    fun memberRecommendList() {
        viewModelScope.launch(Dispatchers.IO) {
            execute(NetworkRepository.get(GoodsApi::class.java).goodsMemberRecommendList(), object : CommonObserver<BaseResponse<MutableList<GoodsDetailModel.Goods>>>(this@GoodsViewModel) {
                override fun onNext(t: BaseResponse<MutableList<GoodsDetailModel.Goods>>) {
                    recommendListLiveData.postValue(t.data)
                }

            })
        }
    }

    /**
     * 会员列表
     *
     */
    fun vipTypesList() {
        viewModelScope.launch(Dispatchers.IO) {
            // The list from the response is posted exactly as received, with no filtering or
            // ordering applied here.
            execute(NetworkRepository.get(GoodsApi::class.java).vipTypes(), object : CommonObserver<BaseResponse<MutableList<VipTypesModel>>>(this@GoodsViewModel) {
                override fun onNext(t: BaseResponse<MutableList<VipTypesModel>>) {
                    vipTypesLiveData.postValue(t.data)
                }

            })
        }
    }

    /**
     * 底装
     *
     */
    fun goodsType(goodsId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // Unlike the other goods calls, which accept a nullable id, this one requires a
            // non-null goodsId.
            execute(NetworkRepository.get(GoodsApi::class.java).goodsType(goodsId), object : CommonObserver<BaseResponse<MutableList<GoodsType>>>(this@GoodsViewModel) {
                override fun onNext(t: BaseResponse<MutableList<GoodsType>>) {
                    goodsTypeLiveData.postValue(t.data)
                }

            })
        }
    }

}
