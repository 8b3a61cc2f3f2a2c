/*
 * In onCreate, registers a NetServiceImpl under the NetService interface through a
 * SingletonCallable, and unregisters it by that interface in onDestroy. getHost names the module
 * "net".
 */
package com.xiaojinzi.component.impl.service;

import android.app.Application;

import com.bradenia.common.service.NetService;
import com.bradenia.net.NetServiceImpl;
import com.xiaojinzi.component.support.SingletonCallable;

/**
 * APT自动生成的模块的服务的信息对应的辅助类实现类,具备开发者写的Module实现类中的服务的信息的依赖源
 */
public final class NetServiceGenerated extends MuduleServiceImpl {

    @Override
    public void onCreate(Application application) {
        
        super.onCreate(application);

        // 添加服务
        ServiceManager.register(NetService.class, new SingletonCallable<NetServiceImpl>(){
            @Override
            protected NetServiceImpl getRaw(){
                // getRaw captures onCreate's application parameter, so the instance is built with
                // the Application given at registration, not when it is first requested.
                return new NetServiceImpl(application);
            }
        });
    }

    @Override
    public void onDestroy() {
        
        super.onDestroy();

        // 反注册添加的服务
        ServiceManager.unregister(NetService.class);
    }

    @Override
    public String getHost() {
        return "net";
    }

}
