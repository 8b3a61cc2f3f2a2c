/*
 * Reads the int "operType" from the intent extras, or from a given Bundle, into
 * UserAddressManagerActivity.mOperType, and injects no services.
 */
package com.welbelio.youxuan.user.ui;

import android.os.Bundle;

import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

public final class UserAddressManagerActivity_inject implements Inject<UserAddressManagerActivity> {

	@Override
    public void injectAttrValue(UserAddressManagerActivity target) {
        injectAttrValue(target, target.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(UserAddressManagerActivity target, Bundle parameters) {
        if(parameters == null){
            return;
        }
         // The current mOperType is the default, and a null Bundle returns first, leaving it
         // unchanged.
         target.mOperType = ParameterSupport.getInt(parameters, "operType",  target.mOperType);
    }

    @Override
    public void injectService(UserAddressManagerActivity target) {
    }

}
