/*
 * Handles a tap on a recommended goods item. Tapping the goods already shown posts a toast through
 * the view model. Any other goods opens its detail page through the router.
 */
package com.meltevan.goods.ui.activity

import android.view.View
import com.kotlin.android.lib.utils.ext.optToString
import com.kotlin.android.lib.widget.listener.OnSingleClickListener
import com.bradenia.common.model.good.GoodsDetailModel
import com.bradenia.common.router.RouterGoods
import com.xiaojinzi.component.impl.Router

class RecommendItemClickListener(
        private val adapter: RecommendAdapter,
        private val goods: GoodsDetailModel.Goods
    ) : OnSingleClickListener() {

        override fun onSingleClick(v: View) {

            // Compares the tapped id with the activity's goodsId, so the current page is not
            // opened again on top of itself.
            if(goods.id == adapter.activity.goodsId){
                adapter.activity.mGoodsViewModel.showToastLiveData.postValue("已在当前商品详情页")
            }else{
                Router.withApi(RouterGoods::class.java).detail(adapter.activity.mActivity,goods.id.optToString())
            }
        }

    }
