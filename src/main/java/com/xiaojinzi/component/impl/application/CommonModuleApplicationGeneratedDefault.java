/*
 * Registers the "common" module's host key with the router, service, interceptor, degrade and
 * fragment centers on create, and removes it from the same centers in the same order on destroy,
 * then clears the class cache. Both paths take the key from getHost, so they always name one
 * module.
 */
package com.xiaojinzi.component.impl.application;

import android.app.Application;

import com.xiaojinzi.component.cache.ClassCache;
import com.xiaojinzi.component.impl.RouterCenter;
import com.xiaojinzi.component.impl.RouterDegradeCenter;
import com.xiaojinzi.component.impl.fragment.FragmentCenter;
import com.xiaojinzi.component.impl.interceptor.InterceptorCenter;
import com.xiaojinzi.component.impl.service.ServiceCenter;

public final class CommonModuleApplicationGeneratedDefault extends ModuleApplicationImpl {

    /**
     * Only delegates to the base class; this override adds nothing of its own.
     */
    @Override
    public void initList() {
        super.initList();
    }

    @Override
    public void onCreate(Application application) {
        // Base class setup completes before any center receives this host.
        super.onCreate(application);

        /**
         * 注入路由表
         */
        RouterCenter.getInstance().register(getHost());
        /**
         * 注入服务接口表
         */
        ServiceCenter.getInstance().register(getHost());
        /**
         * 注入拦截器表
         */
        InterceptorCenter.getInstance().register(getHost());
        /**
         * 注入降级表
         */
        RouterDegradeCenter.getInstance().register(getHost());
        /**
         * 注入 Fragment 表
         */
        com.xiaojinzi.component.impl.fragment.FragmentCenter.getInstance().register(getHost());

    }

    @Override
    public void onDestroy() {
        // Base class teardown runs before the centers drop this host.
        super.onDestroy();

        /**
         * 卸载路由表
         */
        RouterCenter.getInstance().unregister(getHost());
        /**
         * 卸载服务接口表
         */
        ServiceCenter.getInstance().unregister(getHost());
        /**
         * 卸载拦截器表
         */
        InterceptorCenter.getInstance().unregister(getHost());
        /**
         * 卸载降级表
         */
        RouterDegradeCenter.getInstance().unregister(getHost());
        /**
         * 卸载 Fragment 表
         */
        com.xiaojinzi.component.impl.fragment.FragmentCenter.getInstance().unregister(getHost());
        // 方便资源释放, 防止内存泄漏
        ClassCache.clear();
    }

    /**
     * A constant, so each register call and its matching unregister call receive the same key.
     */
    @Override
    public String getHost() {
        return "common";
    }

}
