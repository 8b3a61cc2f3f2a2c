/*
 * Keeps the page number for a refresh-and-load-more list: a refresh resets it to 1, and each
 * load-more raises it by one, while mPageSize is only stored.
 */
package com.kotlin.android.lib.widget.listener

import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener

open class BaseRefreshLoadMoreListener(var mPageIndex: Int = 1,var mPageSize: Int = 15) :
    OnRefreshLoadMoreListener {

    override fun onRefresh(refreshLayout: RefreshLayout) {
        mPageIndex = 1
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        mPageIndex++
    }

}
