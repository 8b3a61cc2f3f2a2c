/*
 * Provides the "goods" host's route: "goods/detail" opens GoodsDetailActivity, with an empty
 * description and no interceptors. It is added to routerBeanMap after the parent's initMap.
 */
package com.xiaojinzi.component.impl;

import com.meltevan.goods.ui.activity.GoodsDetailActivity;
import com.xiaojinzi.component.bean.RouterBean;

public final class GoodsRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();

        RouterBean routerBean1 = new RouterBean();
        routerBean1.setDesc("");
        routerBean1.setTargetClass(GoodsDetailActivity.class);
        routerBeanMap.put("goods/detail", routerBean1);

    }

    @Override
    public String getHost() {
        return "goods";
    }
}
