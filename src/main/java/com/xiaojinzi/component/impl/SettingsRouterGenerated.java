/*
 * Registers "settings/settings_user" for SettingUserActivity under host "settings". The route
 * carries the interceptor name "interceptor_login" in a one-element list set before the bean is
 * put into routerBeanMap.
 */
package com.xiaojinzi.component.impl;

import com.bradenia.settings.SettingUserActivity;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;
import java.util.List;

public final class SettingsRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();

        RouterBean routerBean1 = new RouterBean();
        routerBean1.setDesc("");
        routerBean1.setTargetClass(SettingUserActivity.class);
        List<String> interceptorNames1 = new ArrayList<>(1);
        interceptorNames1.add("interceptor_login");
        routerBean1.setInterceptorNames(interceptorNames1);
        routerBeanMap.put("settings/settings_user", routerBean1);

    }

    @Override
    public String getHost() {
        return "settings";
    }
}
