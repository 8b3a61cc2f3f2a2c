/*
 * Copies the order id from an OrderDetailActivity's intent extras into mOrderId; the one-argument
 * injectAttrValue feeds getIntent().getExtras() to the two-argument form, and injectService sets
 * nothing.
 */
package com.bradenia.order.ui.acticity;

import android.os.Bundle;

import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

public final class OrderDetailActivity_inject implements Inject<OrderDetailActivity> {
    @Override
    public void injectAttrValue(OrderDetailActivity t) {
        injectAttrValue(t, t.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(OrderDetailActivity t, Bundle data) {
        if (data == null) {
            return;
        }
        // The current mOrderId is passed as the fallback, so a Bundle without "orderId" leaves the
        // field as it was.
        t.mOrderId = ParameterSupport.getString(data,"orderId",t.mOrderId);
    }

    @Override
    public void injectService(OrderDetailActivity t) {
    }
}
