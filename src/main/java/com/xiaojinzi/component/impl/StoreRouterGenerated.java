/*
 * Supplies the "store" host's one route, "store/dynamic_detail_activity", to
 * StoreDynamicDetailActivity. It is registered with an empty description and no interceptor list
 * after the parent's initMap.
 */
package com.xiaojinzi.component.impl;

import com.store.dynamic.StoreDynamicDetailActivity;
import com.xiaojinzi.component.bean.RouterBean;

public final class StoreRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();

        RouterBean routerBean1 = new RouterBean();
        routerBean1.setDesc("");
        routerBean1.setTargetClass(StoreDynamicDetailActivity.class);
        routerBeanMap.put("store/dynamic_detail_activity", routerBean1);

    }

    @Override
    public String getHost() {
        return "store";
    }
}
