/*
 * Supplies SplashActivity's network service through ServiceManager, while attribute injection
 * reads nothing from the Bundle.
 */
package com.welbelio.youxuan;

import android.os.Bundle;

import com.bradenia.common.service.NetService;
import com.xiaojinzi.component.impl.service.ServiceManager;
import com.xiaojinzi.component.support.Inject;

public final class SplashActivity_inject implements Inject<SplashActivity> {

	@Override
    public void injectAttrValue(SplashActivity target) {
        injectAttrValue(target, target.getIntent().getExtras());
    }

    @Override
    public void injectAttrValue(SplashActivity target, Bundle parameters) {
        if(parameters == null){
            return;
        }
    }

    @Override
    public void injectService(SplashActivity target) {
         // The service is looked up by its NetService interface type and stored directly on the
         // activity field.
         target.netService = ServiceManager.get(NetService.class);
    }

}
