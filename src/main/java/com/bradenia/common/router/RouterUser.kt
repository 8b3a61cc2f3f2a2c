/*
 * User-account route contract in which each method takes a Context plus route-specific arguments.
 * Implementations inherit the interface's default values and cannot redeclare them.
 */
package com.bradenia.common.router

import android.content.Context

import com.bradenia.common.model.address.AddressModel
import com.xiaojinzi.component.impl.BiCallback

interface RouterUser {
    fun register(context: Context)

    fun retrievePwdAccount(context: Context)

    fun loginActivity(context: Context,loginController :String)

    fun members(context: Context)

    fun membersPay(context: Context)

    fun loginByPwd(context: Context,loginController :String,loginAccount :String,loginPwd :String)

    fun modifyMobile(context: Context)

    fun collection( context: Context)

    /**
     * operType is 1 when callers omit it.
     */
    fun addressManager(context: Context,operType :Int=1)

    /**
     * address may be null, and the outcome is reported through a BiCallback typed to Int.
     */
    fun addressEdit(context: Context, address: AddressModel?, biCallback: BiCallback<Int>)

    fun modifyNickname(context: Context,nickname :String)

    fun modifyPwd(context: Context)


}
