/*
 * Maps the single route "coudan/list_activity" to CouDanListActivity under host "coudan". The key
 * is the host, a slash and a path, and its host part matches what getHost returns.
 */
package com.xiaojinzi.component.impl;

import com.meltevan.cou_dan.CouDanListActivity;
import com.xiaojinzi.component.bean.RouterBean;

public final class CoudanRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();

        RouterBean routerBean1 = new RouterBean();
        routerBean1.setDesc("");
        routerBean1.setTargetClass(CouDanListActivity.class);
        routerBeanMap.put("coudan/list_activity", routerBean1);

    }

    @Override
    public String getHost() {
        return "coudan";
    }
}
