/*
 * For the "user" module, this file maps the local interceptor name "interceptor_login" to the
 * UserLoginInterceptor class and declares no global interceptors.
 */
package com.xiaojinzi.component.impl.interceptor;

import com.welbelio.youxuan.user.interceptor.UserLoginInterceptor;

import java.util.Collections;
import java.util.List;

/**
 * APT自动生成的模块的局部拦截器的信息对应的辅助类实现类,具备开发者写的Module实现类中的局部拦截器的信息的依赖源
 */
public final class UserInterceptorGenerated extends MuduleInterceptorImpl {

    @Override
    public List<InterceptorBean> globalInterceptorList() {
        // No global interceptors, so the immutable empty list from Collections is returned.
        return Collections.emptyList();
    }

    @Override
    protected void initInterceptorMap() {
        // The parent's map setup runs first, and this entry is added to interceptorMap afterward.
        super.initInterceptorMap();

        interceptorMap.put("interceptor_login", UserLoginInterceptor.class);
            
    }

    @Override
    public String getHost() {
        return "user";
    }

}
