/*
 * Binds the key "store.dynamic_fragment" to a factory that builds StoreDynamicFragment with the
 * given or an empty Bundle. The binding is made in onCreate and dropped in onDestroy.
 * getFragmentNameSet and getHost expose that key and the host "store". Any rename of the key has
 * to be made in onCreate, onDestroy and getFragmentNameSet together.
 */
package com.xiaojinzi.component.impl.fragment;

import android.app.Application;
import android.os.Bundle;

import com.store.dynamic.StoreDynamicFragment;
import com.xiaojinzi.component.support.Function1;

import java.util.HashSet;

/**
 * APT自动生成的模块的Fragment的信息对应的辅助类实现类,具备开发者写的Module实现类中的Fragment的信息的依赖源
 */
public final class StoreFragmentGenerated extends MuduleFragmentImpl {

    @Override
    public void onCreate(Application application) {
        
        super.onCreate(application);

        // 添加 Fragment
        FragmentManager.register("store.dynamic_fragment", new Function1<Bundle, StoreDynamicFragment>() {
            @Override
            public StoreDynamicFragment apply(Bundle argument) {
                // A missing Bundle is swapped for an empty one before it is attached.
                if (argument == null) {
                    argument = new Bundle();
                }
                StoreDynamicFragment fragment = new StoreDynamicFragment();
                fragment.setArguments(argument);
                return fragment;
            }
        });

    }

    @Override
    public void onDestroy() {
        
        super.onDestroy();

        // 反注册添加的Fragment
        FragmentManager.unregister("store.dynamic_fragment");

    }

    @Override
    public HashSet<String> getFragmentNameSet() {
        // Each call allocates its own set containing the single registered key.
        HashSet<String> fragmentNameSet = new HashSet<>();

        fragmentNameSet.add("store.dynamic_fragment");

        return fragmentNameSet;
    }

    @Override
    public String getHost() {
        return "store";
    }

}
