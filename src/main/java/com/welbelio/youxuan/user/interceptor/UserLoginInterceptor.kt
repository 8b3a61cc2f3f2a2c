/*
 * Lets a router request continue only for a logged-in user, and otherwise opens the login screen.
 */
package com.welbelio.youxuan.user.interceptor

import com.bradenia.common.router.RouterUser
import com.bradenia.common.utils.UserUtils
import com.xiaojinzi.component.impl.Router
import com.xiaojinzi.component.impl.RouterInterceptor

class UserLoginInterceptor : RouterInterceptor {
    override fun intercept(chain: RouterInterceptor.Chain) {

        // 判断是否已登录
        if (UserUtils.isLogin()) {
            chain.proceed(chain.request())
        } else {
            // With no context nothing opens, and this branch never calls chain.proceed.
            chain.request().context?.let{
                // 跳转登录页面
                Router.withApi(RouterUser::class.java).loginActivity(it, "")
            }
        }
    }
}
