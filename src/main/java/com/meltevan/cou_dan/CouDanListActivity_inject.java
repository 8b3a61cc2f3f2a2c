/*
 * Loads a list of cart ids from the intent extras into CouDanListActivity.mCartIds. The
 * one-argument injectAttrValue reads getIntent().getExtras(), and a null Bundle returns before any
 * field changes. injectService sets nothing.
 */
package com.meltevan.cou_dan;

import android.os.Bundle;

import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

public final class CouDanListActivity_inject implements Inject<CouDanListActivity> {
    @Override
    public void injectAttrValue(CouDanListActivity t) {
        injectAttrValue(t, t.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(CouDanListActivity t, Bundle data) {
        if (data == null) {
            return;
        }
        // Without a "cartIds" key the existing list stays as it is.
        t.mCartIds = ParameterSupport.getStringArrayList(data,"cartIds",t.mCartIds);
    }

    @Override
    public void injectService(CouDanListActivity t) {
    }
}
