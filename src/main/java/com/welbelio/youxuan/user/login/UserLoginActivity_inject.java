/*
 * Injects UserLoginActivity's account, password and controller strings from the launching intent's
 * extras or from a supplied Bundle, keyed by fixed "key_login_" names.
 */
package com.welbelio.youxuan.user.login;

import android.os.Bundle;

import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

public final class UserLoginActivity_inject implements Inject<UserLoginActivity> {

	@Override
    public void injectAttrValue(UserLoginActivity target) {
        injectAttrValue(target, target.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(UserLoginActivity target, Bundle parameters) {
        // Without a Bundle the three fields keep their current values; with one, each lookup uses
        // the field's current value as its default.
        if(parameters == null){
            return;
        }
         target.mLoginAccount = ParameterSupport.getString(parameters, "key_login_account",  target.mLoginAccount);
         target.mLoginPwd = ParameterSupport.getString(parameters, "key_login_pwd",  target.mLoginPwd);
         target.mLoginController = ParameterSupport.getString(parameters, "key_login_controller",  target.mLoginController);
    }

    @Override
    public void injectService(UserLoginActivity target) {
    }

}
