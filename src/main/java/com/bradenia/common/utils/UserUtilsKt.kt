/*
 * Runs the action only when a user id is stored; otherwise it opens the login screen and drops the
 * action.
 */
@file:JvmName("UserUtilsKt")

package com.bradenia.common.utils

import android.content.Context
import com.bradenia.common.router.RouterUser
import com.xiaojinzi.component.impl.Router

fun requestUserLogin(context: Context, action: () -> Unit) {
    if (UserUtils.isLogin()) {
        action.invoke()
    } else {
        Router.withApi(RouterUser::class.java).loginActivity(context, "")
    }
}

/**
 * Without this name the extension compiles to the same static (Context, Function0) signature as
 * the function above and clashes.
 */
@JvmName("requestUserLoginFrom")
fun Context.requestUserLogin(action: () -> Unit) = requestUserLogin(this, action)
