/*
 * Registers a UserFragment factory under "fragment_user" on module creation and unregisters it on
 * destruction. The host is "user", yet the key carries no "user." prefix, unlike the other
 * fragment keys. getFragmentNameSet returns that same key.
 */
package com.xiaojinzi.component.impl.fragment;

import android.app.Application;
import android.os.Bundle;

import com.welbelio.youxuan.user.UserFragment;
import com.xiaojinzi.component.support.Function1;

import java.util.HashSet;

/**
 * APT自动生成的模块的Fragment的信息对应的辅助类实现类,具备开发者写的Module实现类中的Fragment的信息的依赖源
 */
public final class UserFragmentGenerated extends MuduleFragmentImpl {

    @Override
    public void onCreate(Application application) {
        
        super.onCreate(application);

        // 添加 Fragment
        FragmentManager.register("fragment_user", new Function1<Bundle, UserFragment>() {
            @Override
            public UserFragment apply(Bundle argument) {
                // Null arguments are replaced, so UserFragment never receives null from
                // setArguments.
                if (argument == null) {
                    argument = new Bundle();
                }
                UserFragment fragment = new UserFragment();
                fragment.setArguments(argument);
                return fragment;
            }
        });

    }

    @Override
    public void onDestroy() {
        
        super.onDestroy();

        // 反注册添加的Fragment
        FragmentManager.unregister("fragment_user");

    }

    @Override
    public HashSet<String> getFragmentNameSet() {
        // A fresh set with one entry, matching the key used in register and unregister.
        HashSet<String> fragmentNameSet = new HashSet<>();

        fragmentNameSet.add("fragment_user");

        return fragmentNameSet;
    }

    @Override
    public String getHost() {
        return "user";
    }

}
