/*
 * When the module is created, this file adds a factory for ShoppingCartListFragment keyed
 * "shoppingCart.list_fragment", and it removes that key when the module is destroyed. The key is
 * listed in getFragmentNameSet, and getHost returns "shoppingCart". onCreate runs the parent's
 * setup before registering, while onDestroy runs the parent's teardown before unregistering.
 */
package com.xiaojinzi.component.impl.fragment;

import android.app.Application;
import android.os.Bundle;

import com.meltevan.shopping.cart.ShoppingCartListFragment;
import com.xiaojinzi.component.support.Function1;

import java.util.HashSet;

/**
 * APT自动生成的模块的Fragment的信息对应的辅助类实现类,具备开发者写的Module实现类中的Fragment的信息的依赖源
 */
public final class ShoppingCartFragmentGenerated extends MuduleFragmentImpl {

    @Override
    public void onCreate(Application application) {
        
        super.onCreate(application);

        // 添加 Fragment
        FragmentManager.register("shoppingCart.list_fragment", new Function1<Bundle, ShoppingCartListFragment>() {
            @Override
            public ShoppingCartListFragment apply(Bundle argument) {
                // With no caller arguments, setArguments receives a fresh empty Bundle instead of
                // null.
                if (argument == null) {
                    argument = new Bundle();
                }
                ShoppingCartListFragment fragment = new ShoppingCartListFragment();
                fragment.setArguments(argument);
                return fragment;
            }
        });

    }

    @Override
    public void onDestroy() {
        
        super.onDestroy();

        // 反注册添加的Fragment
        FragmentManager.unregister("shoppingCart.list_fragment");

    }

    @Override
    public HashSet<String> getFragmentNameSet() {
        // The returned set holds only the one key registered above.
        HashSet<String> fragmentNameSet = new HashSet<>();

        fragmentNameSet.add("shoppingCart.list_fragment");

        return fragmentNameSet;
    }

    @Override
    public String getHost() {
        return "shoppingCart";
    }

}
