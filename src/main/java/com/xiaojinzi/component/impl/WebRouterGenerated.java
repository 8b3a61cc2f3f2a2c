/*
 * Registers the "web/web" route for WebActivity under host "web" after the parent's initMap. The
 * route sets no interceptor names.
 */
package com.xiaojinzi.component.impl;

import com.bradenia.web.WebActivity;
import com.xiaojinzi.component.bean.RouterBean;

public final class WebRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();

        RouterBean routerBean1 = new RouterBean();
        routerBean1.setDesc("");
        routerBean1.setTargetClass(WebActivity.class);
        routerBeanMap.put("web/web", routerBean1);

    }

    @Override
    public String getHost() {
        return "web";
    }
}
