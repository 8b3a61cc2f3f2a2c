/*
 * Fills a NetUrlConfigActivity from its launch data. The one-argument injectAttrValue passes the
 * intent extras on, but no extra is copied into a field. injectService looks up the NetService
 * implementation through ServiceManager.
 */
package com.bradenia.net;

import android.os.Bundle;

import com.bradenia.common.service.NetService;
import com.xiaojinzi.component.impl.service.ServiceManager;
import com.xiaojinzi.component.support.Inject;

public final class NetUrlConfigActivity_inject implements Inject<NetUrlConfigActivity> {
    @Override
    public void injectAttrValue(NetUrlConfigActivity t) {
        injectAttrValue(t, t.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(NetUrlConfigActivity t, Bundle data) {
        if (data == null) {
            return;
        }
    }

    @Override
    public void injectService(NetUrlConfigActivity t) {
        t.mNetServiceImpl = ServiceManager.get(NetService.class);
    }
}
