/*
 * Copies the page URL passed under "webUrl" in the intent extras into WebActivity.mWebUrl. When
 * the key is absent or the Bundle is null, the current value is kept. injectService does nothing.
 */
package com.bradenia.web;

import android.os.Bundle;

import com.xiaojinzi.component.support.Inject;
import com.xiaojinzi.component.support.ParameterSupport;

public final class WebActivity_inject implements Inject<WebActivity> {
    @Override
    public void injectAttrValue(WebActivity t) {
        injectAttrValue(t, t.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(WebActivity t, Bundle data) {
        if (data == null) {
            return;           
        }
        t.mWebUrl = ParameterSupport.getString(data,"webUrl",t.mWebUrl);
    }

    @Override
    public void injectService(WebActivity t) {
    }
}
