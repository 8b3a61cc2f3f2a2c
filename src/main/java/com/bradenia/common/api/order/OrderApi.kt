/*
 * Declares Retrofit endpoints for orders: confirmation, total calculation, preview, payment,
 * payment result, modification, buy-again, paged list, counts and detail. The confirm, calTotal
 * and preview calls all post the same OrderConfirmReq, so one request object can be reused across
 * those steps. Each call returns a cold RxJava Observable of BaseResponse.
 */
package com.bradenia.common.api.order

import com.kotlin.android.lib.net.http.client.BaseResponse
import com.bradenia.common.model.order.CalTotalView
import com.bradenia.common.model.order.OrderConfirmModel
import com.bradenia.common.model.order.OrderListModel
import com.bradenia.common.model.order.OrderNumModel
import com.bradenia.common.model.order.OrderPayModel
import com.bradenia.common.utils.UserUtils
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * orderList pages with a default size of 20, and Retrofit leaves a null status out of the query.
 * orderDetail returns the same OrderConfirmModel type as the confirmation step.
 */
interface OrderApi {

    /**
     * 获取订单确认页
     */
    @POST("/api/order/pre")
    fun orderConfirm(@Body body: OrderConfirmReq): Observable<BaseResponse<OrderConfirmModel>>

    /**
     * 计算总交易价格
     */
    @POST("/api/order/calTotal")
    fun calTotal(@Body body: OrderConfirmReq): Observable<BaseResponse<CalTotalView>>

    /**
    订单提交
     */
    @POST("/api/order/preview")
    fun orderPreview(@Body body: OrderConfirmReq): Observable<BaseResponse<OrderConfirmModel>>

    /**
    订单支付
     */
    @POST("/api/order/pay")
    fun orderPay(@Body body: OrderPayReq): Observable<BaseResponse<OrderPayModel>>

    /**
    点击支付完成
     */
    @POST("/api/order/payResult")
    fun payResult(@Body body: PayResultFormReq): Observable<BaseResponse<Any>>

    /**
    订单修改
     */
    @POST("/api/order/updateOrder")
    fun orderModify(@Body body: OrderModifyReq): Observable<BaseResponse<Any>>

    /**
     * Posts an OrderBuyReq naming an order; the reply payload is untyped.
     */
    @POST("/api/order/buyAgain")
    fun orderBuy(@Body body: OrderBuyReq): Observable<BaseResponse<Any>>

    /**
     * 订单列表
     */
    @GET("/api/order/orderList")
    fun orderList(
        @Query("status") status: Int?,
        @Query("page") page: Int,
        @Query("size") size: Int = 20,
        @Query("userId") userId: String = UserUtils.userId()
    ): Observable<BaseResponse<OrderListModel>>

    /**
     * 订单数量
     */
    @GET("/api/order/orderNum")
    fun orderNum(@Query("userId") userId: String = UserUtils.userId()): Observable<BaseResponse<List<OrderNumModel>>>

    /**
     * 订单详情
     */
    @GET("/api/order/orderDetail/{orderId}")
    fun orderDetail(
        @Path("orderId") orderId: String,
        @Query("userId") userId: String = UserUtils.userId()
    ): Observable<BaseResponse<OrderConfirmModel>>
}
