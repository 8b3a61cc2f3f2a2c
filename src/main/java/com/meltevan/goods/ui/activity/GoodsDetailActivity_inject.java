/*
 * Puts the goods id from the launch extras into GoodsDetailActivity.goodsId; the two-argument
 * injectAttrValue does the work and returns early on a null Bundle.
 */
package com.meltevan.goods.ui.activity;

import android.os.Bundle;

import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

public final class GoodsDetailActivity_inject implements Inject<GoodsDetailActivity> {
    @Override
    public void injectAttrValue(GoodsDetailActivity t) {
        injectAttrValue(t, t.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(GoodsDetailActivity t, Bundle data) {
        if (data == null) {
            return;
        }
        // The key is "goodId" while the field is goodsId, so callers must store the id under
        // "goodId".
        t.goodsId = ParameterSupport.getString(data,"goodId",t.goodsId);
    }

    @Override
    public void injectService(GoodsDetailActivity t) {
    }
}
