/*
 * Copies the "nickname" string from the launching intent's extras, or from a supplied Bundle, into
 * UserModifyNickNameActivity.mNickname.
 */
package com.welbelio.youxuan.user.ui;

import android.os.Bundle;

import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

public final class UserModifyNickNameActivity_inject implements Inject<UserModifyNickNameActivity> {

	@Override
    public void injectAttrValue(UserModifyNickNameActivity target) {
        injectAttrValue(target, target.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(UserModifyNickNameActivity target, Bundle parameters) {
        if(parameters == null){
            return;
        }
         // The current mNickname serves as the lookup default, and a null Bundle returns before
         // this line, keeping it as it is.
         target.mNickname = ParameterSupport.getString(parameters, "nickname",  target.mNickname);
    }

    @Override
    public void injectService(UserModifyNickNameActivity target) {
    }

}
