/*
 * Turns a link into in-app navigation. Only URIs with scheme nr and host wanghongyx are handled,
 * and their last path segment picks a router target, with query parameters supplying ids. Blank
 * links, other schemes or hosts, and unknown segments do nothing beyond the log line.
 */
package com.bradenia.common.utils

import android.content.Context
import android.net.Uri
import com.blankj.utilcode.util.LogUtils
import com.bradenia.common.RouterConfig
import com.bradenia.common.router.RouterApp
import com.bradenia.common.router.RouterGoods
import com.bradenia.common.router.RouterUser
import com.bradenia.common.router.RouterWeb
import com.xiaojinzi.component.impl.Router

object JumpUtils {
    fun jump(context: Context, url: String?) {
        LogUtils.e("跳转链接：$url")
        if (url.isNullOrBlank()) {
            return
        }
        val uri = Uri.parse(url)
        if (uri.scheme == "nr" && uri.host == "wanghongyx") {
            val routePath = uri.lastPathSegment
            routePath?.apply {
                when (this) {
                    //会员中心
                    "vip" -> {
                        Router.withApi(RouterUser::class.java).members(context)
                    }
                    //商品详情
                    "shopDetail" -> {
                        // Without a goodId parameter no navigation happens.
                        uri.getQueryParameter("goodId")?.apply {
                            Router.withApi(RouterGoods::class.java).detail(context, this)
                        }
                    }
                    //分类
                    "category" -> {
                        uri.getQueryParameter("categoryId")?.apply {
                            // A missing categoryId skips the jump, while subCategoryId may be null
                            // and is passed through as is.
                            val subCategoryId = uri.getQueryParameter("subCategoryId")
                            Router.withApi(RouterApp::class.java)
                                .main(context, RouterConfig.App.VALUE_MAIN_INDEX_CLASSIFY, this, subCategoryId)
                        }
                    }

                    "web" -> {
                        // Takes everything after the first "url=" in the raw string instead of
                        // reading the decoded query parameter. For a link ending in web?url=A&b=1
                        // the target is "A&b=1", and any percent-encoding in it stays as written.
                        if (uri.toString().contains("url=")) {
                            val url = uri.toString().substringAfter("url=")
                            Router.withApi(RouterWeb::class.java).web(context, url)
                        }
                    }

                }
            }
        }
    }
}
