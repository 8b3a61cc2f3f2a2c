/*
 * Registers the "app" host's routes. initMap lets the parent run its initMap first, then maps
 * "app/main" to MainActivity with no interceptors.
 */
package com.xiaojinzi.component.impl;

import com.welbelio.youxuan.MainActivity;
import com.xiaojinzi.component.bean.RouterBean;

public final class AppRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();

        RouterBean routerBean1 = new RouterBean();
        routerBean1.setDesc("");
        routerBean1.setTargetClass(MainActivity.class);
        routerBeanMap.put("app/main", routerBean1);

    }

    @Override
    public String getHost() {
        return "app";
    }
}
