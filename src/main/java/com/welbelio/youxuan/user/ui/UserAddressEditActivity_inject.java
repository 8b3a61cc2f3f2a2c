/*
 * Passes an AddressModel from the intent extras, or from a given Bundle, into
 * UserAddressEditActivity.mAddress.
 */
package com.welbelio.youxuan.user.ui;

import android.os.Bundle;

import com.bradenia.common.model.address.AddressModel;
import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

public final class UserAddressEditActivity_inject implements Inject<UserAddressEditActivity> {

	@Override
    public void injectAttrValue(UserAddressEditActivity target) {
        injectAttrValue(target, target.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(UserAddressEditActivity target, Bundle parameters) {
        if(parameters == null){
            return;
        }
         AddressModel addressModelNew = ParameterSupport.getParcelable(parameters, "addressModel");
         // This lookup takes no default, so the field is overwritten only when the Bundle yields a
         // non-null model; otherwise mAddress keeps its value.
         if(addressModelNew != null){
             target.mAddress = addressModelNew;
         }
    }

    @Override
    public void injectService(UserAddressEditActivity target) {
    }

}
