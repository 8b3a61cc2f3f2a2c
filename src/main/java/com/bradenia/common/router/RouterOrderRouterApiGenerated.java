/*
 * Implements RouterOrder, mapping each of its three calls to its own path under host "order":
 * confirm, list and detail. Each call builds a Router request from the caller's Context, attaches
 * only the extras that screen reads (none for confirm, an int status for list, a string id for
 * detail), then navigates.
 */
package com.bradenia.common.router;

import android.content.Context;

import com.xiaojinzi.component.impl.Router;

public final class RouterOrderRouterApiGenerated implements RouterOrder{

  @Override
  public void orderConfirm(Context interceptorContextParam) {
    Router.with(interceptorContextParam)
      .host("order")
      .path("confirm")
      .navigate();
  }

  @Override
  public void orderList(Context interceptorContextParam, int orderStatus) {
    // The order status is stored under "order_status", so the list screen reads it by that key.
    Router.with(interceptorContextParam)
      .host("order")
      .path("list")
      .putInt("order_status", orderStatus)
      .navigate();
  }

  @Override
  public void orderDetail(Context interceptorContextParam, String orderId) {
    Router.with(interceptorContextParam)
      .host("order")
      .path("detail")
      .putString("orderId", orderId)
      .navigate();
  }
}
