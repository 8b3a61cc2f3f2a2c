/*
 * Reads the order status from the intent extras into an OrderListActivity; with a null Bundle the
 * two-argument injectAttrValue returns before touching any field, and injectService does nothing.
 */
package com.bradenia.order.ui.acticity;

import android.os.Bundle;

import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

public final class OrderListActivity_inject implements Inject<OrderListActivity> {
    @Override
    public void injectAttrValue(OrderListActivity t) {
        injectAttrValue(t, t.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(OrderListActivity t, Bundle data) {
        if (data == null) {
            return;
        }
        // The extra is read under "order_status", not the field name; without that key mStatus
        // keeps its current value.
        t.mStatus = ParameterSupport.getInt(data,"order_status",t.mStatus);
    }

    @Override
    public void injectService(OrderListActivity t) {
    }
}
