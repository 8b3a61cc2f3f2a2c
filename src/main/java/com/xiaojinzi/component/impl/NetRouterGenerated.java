/*
 * Registers "net/netUrlConfig" for NetUrlConfigActivity under host "net". initMap calls the parent
 * first, then puts one RouterBean with an empty description into routerBeanMap.
 */
package com.xiaojinzi.component.impl;

import com.bradenia.net.NetUrlConfigActivity;
import com.xiaojinzi.component.bean.RouterBean;

public final class NetRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();

        RouterBean routerBean1 = new RouterBean();
        routerBean1.setDesc("");
        routerBean1.setTargetClass(NetUrlConfigActivity.class);
        routerBeanMap.put("net/netUrlConfig", routerBean1);

    }

    @Override
    public String getHost() {
        return "net";
    }
}
