/*
 * Registers two routes under host "search": "search/search" goes to SearchActivity and
 * "search/search_result" to SearchResultActivity. Neither route sets an interceptor list.
 */
package com.xiaojinzi.component.impl;

import com.welbelio.youxuan.search.ui.SearchActivity;
import com.welbelio.youxuan.search.ui.SearchResultActivity;
import com.xiaojinzi.component.bean.RouterBean;

public final class SearchRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();

        RouterBean routerBean1 = new RouterBean();
        routerBean1.setDesc("");
        routerBean1.setTargetClass(SearchActivity.class);
        routerBeanMap.put("search/search", routerBean1);

        // A fresh RouterBean is built for the second route; reusing routerBean1 would have both
        // keys point at the same bean and its last target class.
        RouterBean routerBean2 = new RouterBean();
        routerBean2.setDesc("");
        routerBean2.setTargetClass(SearchResultActivity.class);
        routerBeanMap.put("search/search_result", routerBean2);

    }

    @Override
    public String getHost() {
        return "search";
    }
}
