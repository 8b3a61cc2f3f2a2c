/*
 * Reads a fragment's arguments Bundle rather than an intent into GoodsRecommendFragment. A string
 * under "recommendList" goes into data, and a flag under "recommendList_show_header" goes into
 * mShowHeader.
 */
package com.meltevan.goods.ui.fragment;

import android.os.Bundle;

import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

public final class GoodsRecommendFragment_inject implements Inject<GoodsRecommendFragment> {
    @Override
    public void injectAttrValue(GoodsRecommendFragment t) {
        injectAttrValue(t, t.getArguments());
    }

    @Override
    public void injectAttrValue(GoodsRecommendFragment t, Bundle data) {
        if (data == null) {
            return;
        }
        t.data = ParameterSupport.getString(data,"recommendList",t.data);
        // Each field keeps its current value when its key is missing, so the fragment's own
        // initial mShowHeader acts as the default.
        t.mShowHeader = ParameterSupport.getBoolean(data,"recommendList_show_header", t.mShowHeader);
    }

    @Override
    public void injectService(GoodsRecommendFragment t) {
    }
}
