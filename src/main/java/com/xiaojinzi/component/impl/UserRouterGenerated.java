/*
 * Registers eleven routes under host "user", one RouterBean per activity. Eight of them carry a
 * one-element interceptor list naming "interceptor_login": members, modify_nickname, modify_pwd,
 * address_manager, modify_mobile, collection, address_edit and members_pay. The other three,
 * login, retrieve_pwd and registerView, set no interceptor list. Only modify_nickname has a
 * non-empty description.
 */
package com.xiaojinzi.component.impl;

import com.welbelio.youxuan.user.login.UserLoginActivity;
import com.welbelio.youxuan.user.pwd.UserRetrievePwdActivity;
import com.welbelio.youxuan.user.ui.UserAddressEditActivity;
import com.welbelio.youxuan.user.ui.UserAddressManagerActivity;
import com.welbelio.youxuan.user.ui.UserCollectionListActivity;
import com.welbelio.youxuan.user.ui.UserMembersActivity;
import com.welbelio.youxuan.user.ui.UserMembersPayActivity;
import com.welbelio.youxuan.user.ui.UserModifyMobileActivity;
import com.welbelio.youxuan.user.ui.UserModifyNickNameActivity;
import com.welbelio.youxuan.user.ui.UserModifyPwdActivity;
import com.welbelio.youxuan.user.ui.UserRegisterActivity;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;
import java.util.List;

public final class UserRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();

        RouterBean routerBean1 = new RouterBean();
        routerBean1.setDesc("");
        routerBean1.setTargetClass(UserMembersActivity.class);
        // Every interceptor list here is created with capacity 1 because it holds one name; giving
        // a route a second interceptor means another add call before setInterceptorNames.
        List<String> interceptorNames1 = new ArrayList<>(1);
        interceptorNames1.add("interceptor_login");
        routerBean1.setInterceptorNames(interceptorNames1);
        routerBeanMap.put("user/members", routerBean1);

        RouterBean routerBean2 = new RouterBean();
        // This description is stored on the bean alongside the target class and does not change
        // the key the route is found under.
        routerBean2.setDesc("修改昵称");
        routerBean2.setTargetClass(UserModifyNickNameActivity.class);
        List<String> interceptorNames2 = new ArrayList<>(1);
        interceptorNames2.add("interceptor_login");
        routerBean2.setInterceptorNames(interceptorNames2);
        routerBeanMap.put("user/modify_nickname", routerBean2);

        RouterBean routerBean3 = new RouterBean();
        routerBean3.setDesc("");
        routerBean3.setTargetClass(UserModifyPwdActivity.class);
        List<String> interceptorNames3 = new ArrayList<>(1);
        interceptorNames3.add("interceptor_login");
        routerBean3.setInterceptorNames(interceptorNames3);
        routerBeanMap.put("user/modify_pwd", routerBean3);

        RouterBean routerBean4 = new RouterBean();
        // The login route itself sets no interceptor names, so reaching it does not pass through
        // "interceptor_login" as the neighbouring user routes do.
        routerBean4.setDesc("");
        routerBean4.setTargetClass(UserLoginActivity.class);
        routerBeanMap.put("user/login", routerBean4);

        RouterBean routerBean5 = new RouterBean();
        routerBean5.setDesc("");
        routerBean5.setTargetClass(UserAddressManagerActivity.class);
        List<String> interceptorNames5 = new ArrayList<>(1);
        interceptorNames5.add("interceptor_login");
        routerBean5.setInterceptorNames(interceptorNames5);
        routerBeanMap.put("user/address_manager", routerBean5);

        RouterBean routerBean6 = new RouterBean();
        routerBean6.setDesc("");
        routerBean6.setTargetClass(UserModifyMobileActivity.class);
        List<String> interceptorNames6 = new ArrayList<>(1);
        interceptorNames6.add("interceptor_login");
        routerBean6.setInterceptorNames(interceptorNames6);
        routerBeanMap.put("user/modify_mobile", routerBean6);

        // Like the login route, retrieve_pwd is registered without interceptor names.
        RouterBean routerBean7 = new RouterBean();
        routerBean7.setDesc("");
        routerBean7.setTargetClass(UserRetrievePwdActivity.class);
        routerBeanMap.put("user/retrieve_pwd", routerBean7);

        RouterBean routerBean8 = new RouterBean();
        routerBean8.setDesc("");
        routerBean8.setTargetClass(UserCollectionListActivity.class);
        List<String> interceptorNames8 = new ArrayList<>(1);
        interceptorNames8.add("interceptor_login");
        routerBean8.setInterceptorNames(interceptorNames8);
        routerBeanMap.put("user/collection", routerBean8);

        RouterBean routerBean9 = new RouterBean();
        routerBean9.setDesc("");
        routerBean9.setTargetClass(UserAddressEditActivity.class);
        List<String> interceptorNames9 = new ArrayList<>(1);
        interceptorNames9.add("interceptor_login");
        routerBean9.setInterceptorNames(interceptorNames9);
        routerBeanMap.put("user/address_edit", routerBean9);

        RouterBean routerBean10 = new RouterBean();
        routerBean10.setDesc("");
        routerBean10.setTargetClass(UserRegisterActivity.class);
        // The path "registerView" is camel case, unlike the snake_case paths around it, so callers
        // must use exactly "user/registerView".
        routerBeanMap.put("user/registerView", routerBean10);

        // members_pay is added last but follows the same pattern as members: its own bean, its own
        // one-name list, then put under its "user/" key.
        RouterBean routerBean11 = new RouterBean();
        routerBean11.setDesc("");
        routerBean11.setTargetClass(UserMembersPayActivity.class);
        List<String> interceptorNames11 = new ArrayList<>(1);
        interceptorNames11.add("interceptor_login");
        routerBean11.setInterceptorNames(interceptorNames11);
        routerBeanMap.put("user/members_pay", routerBean11);

    }

    @Override
    public String getHost() {
        return "user";
    }
}
