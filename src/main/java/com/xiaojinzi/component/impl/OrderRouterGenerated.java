/*
 * Builds the "order" host's route table with three entries, for detail, list and confirm. Each is
 * mapped to its activity and given a one-element interceptor list naming "interceptor_login", so
 * none of the order routes is registered without it.
 */
package com.xiaojinzi.component.impl;

import com.bradenia.order.ui.acticity.OrderConfirmActivity;
import com.bradenia.order.ui.acticity.OrderDetailActivity;
import com.bradenia.order.ui.acticity.OrderListActivity;
import com.xiaojinzi.component.bean.RouterBean;

import java.util.ArrayList;
import java.util.List;

public final class OrderRouterGenerated extends ModuleRouterImpl {

    @Override
    public void initMap() {
        super.initMap();

        RouterBean routerBean1 = new RouterBean();
        routerBean1.setDesc("");
        routerBean1.setTargetClass(OrderDetailActivity.class);
        // Each route gets its own list, sized for the one name it holds, so editing one route's
        // interceptor names leaves the other routes' lists alone.
        List<String> interceptorNames1 = new ArrayList<>(1);
        interceptorNames1.add("interceptor_login");
        routerBean1.setInterceptorNames(interceptorNames1);
        // The key begins with "order/", the same host getHost returns, followed by the route path.
        routerBeanMap.put("order/detail", routerBean1);

        RouterBean routerBean2 = new RouterBean();
        routerBean2.setDesc("");
        routerBean2.setTargetClass(OrderListActivity.class);
        List<String> interceptorNames2 = new ArrayList<>(1);
        interceptorNames2.add("interceptor_login");
        routerBean2.setInterceptorNames(interceptorNames2);
        routerBeanMap.put("order/list", routerBean2);

        RouterBean routerBean3 = new RouterBean();
        routerBean3.setDesc("");
        routerBean3.setTargetClass(OrderConfirmActivity.class);
        List<String> interceptorNames3 = new ArrayList<>(1);
        interceptorNames3.add("interceptor_login");
        routerBean3.setInterceptorNames(interceptorNames3);
        routerBeanMap.put("order/confirm", routerBean3);

    }

    @Override
    public String getHost() {
        return "order";
    }
}
