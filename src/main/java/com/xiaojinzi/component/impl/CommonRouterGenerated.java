/*
 * Supplies the "common" host's route table, mapping "common/about" to AboutActivity after the
 * parent's initMap has run. The route lists no interceptors.
 */
package com.xiaojinzi.component.impl;

import com.bradenia.common.ui.activity.AboutActivity;
import com.xiaojinzi.component.bean.RouterBean;

public final class CommonRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();

        RouterBean routerBean1 = new RouterBean();
        routerBean1.setDesc("");
        routerBean1.setTargetClass(AboutActivity.class);
        routerBeanMap.put("common/about", routerBean1);

    }

    @Override
    public String getHost() {
        return "common";
    }
}
