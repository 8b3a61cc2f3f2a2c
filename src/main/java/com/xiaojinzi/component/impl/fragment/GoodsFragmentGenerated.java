/*
 * Registers one factory under the key "goods.fragment_recommend_list" when the module is created,
 * and removes it by that same key when the module is destroyed. getFragmentNameSet reports the
 * same key and getHost names the module "goods". The key appears in three places and must stay
 * identical in each of them, or unregistering and the reported name set will not match what was
 * registered.
 */
package com.xiaojinzi.component.impl.fragment;

import android.app.Application;
import android.os.Bundle;

import com.meltevan.goods.ui.fragment.GoodsRecommendFragment;
import com.xiaojinzi.component.support.Function1;

import java.util.HashSet;

/**
 * APT自动生成的模块的Fragment的信息对应的辅助类实现类,具备开发者写的Module实现类中的Fragment的信息的依赖源
 */
public final class GoodsFragmentGenerated extends MuduleFragmentImpl {

    @Override
    public void onCreate(Application application) {
        
        super.onCreate(application);

        // 添加 Fragment
        FragmentManager.register("goods.fragment_recommend_list", new Function1<Bundle, GoodsRecommendFragment>() {
            @Override
            public GoodsRecommendFragment apply(Bundle argument) {
                // A null argument becomes an empty Bundle, so the fragment always gets non-null
                // arguments.
                if (argument == null) {
                    argument = new Bundle();
                }
                GoodsRecommendFragment fragment = new GoodsRecommendFragment();
                fragment.setArguments(argument);
                return fragment;
            }
        });

    }

    @Override
    public void onDestroy() {
        
        super.onDestroy();

        // 反注册添加的Fragment
        FragmentManager.unregister("goods.fragment_recommend_list");

    }

    @Override
    public HashSet<String> getFragmentNameSet() {
        // A new set is built on each call, so a caller may change it without affecting later
        // calls.
        HashSet<String> fragmentNameSet = new HashSet<>();

        fragmentNameSet.add("goods.fragment_recommend_list");

        return fragmentNameSet;
    }

    @Override
    public String getHost() {
        return "goods";
    }

}
