/*
 * Backs a shopping cart UI by turning each user action into a ShoppingCartApi request and
 * publishing the outcome through LiveData fields the UI observes. Every network method launches a
 * coroutine on the IO dispatcher, gets the API from NetworkRepository, and passes the call to
 * execute with a CommonObserver whose onNext posts the result. Because this work runs off the main
 * thread, every update uses postValue rather than setValue. Most cart-changing calls bracket the
 * request with loadingLiveData true and false. Count-change and delete results echo back the list
 * position and cart id they were called with, so the UI can locate the affected row.
 */
package com.bradenia.common.vm

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.kotlin.android.lib.net.http.client.BaseResponse
import com.kotlin.android.lib.net.http.client.CommonObserver
import com.kotlin.android.lib.net.http.client.NetworkRepository
import com.kotlin.android.lib.ui.BaseViewModel
import com.kotlin.android.lib.ui.execute
import com.kotlin.android.lib.utils.ext.optToInt
import com.bradenia.common.api.cart.CartSwitchFormReq
import com.bradenia.common.api.cart.ShoppingCartAddRequest
import com.bradenia.common.api.cart.ShoppingCartApi
import com.bradenia.common.api.cart.ShoppingCartDeleteReq
import com.bradenia.common.model.cart.SelectedType
import com.bradenia.common.model.cart.ShoppingCartModel
import com.bradenia.common.utils.UserUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShoppingCartViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Starts in non-edit mode, and no method in this class changes it, so observers toggle it
     * directly.
     */
    val editModeLiveData = MutableLiveData<Boolean>(false) // true-编辑模式 false-非编辑模式

    //购物车列表
    val shoppingCartListLiveData = MutableLiveData<ShoppingCartModel>()

    //加入购物车成功
    val shoppingCartAddSucceed = MutableLiveData<Boolean>()

    //数量操作后回调
    val cartItemCountChangeLiveData = MutableLiveData<CartItemCountChangeBack>()

    //删除成功后回调
    val cartItemDeletedSucceedLiveData = MutableLiveData<CartItemDeletedBack>()

    //批量删除成功回调
    val deleteBatchSuccedLiveData = MutableLiveData<Boolean>()

    //购物车数量
    val shoppingCartCountLiveData = MutableLiveData<Long>()

    //切换规格
    val selectSpecLiveData = MutableLiveData<SelectedType>()

    /**
     * 购物车列表
     */
    fun getShoppingCartList() {
        val userId = UserUtils.userId()
        // A blank user id skips the request and posts null at once, so observers can show an empty
        // or logged-out cart without waiting.
        if (userId.isNotBlank()) {
            viewModelScope.launch(Dispatchers.IO) {
                val repository = NetworkRepository.get(ShoppingCartApi::class.java)
                execute(
                    repository.list(userId),
                    object : CommonObserver<BaseResponse<ShoppingCartModel?>>(this@ShoppingCartViewModel) {
                        override fun onNext(t: BaseResponse<ShoppingCartModel?>) {
                            // The response data may be null, and it is passed through unchanged.
                            shoppingCartListLiveData.postValue(t.data)
                        }
                    }
                )
            }
        } else {
            shoppingCartListLiveData.postValue(null)
        }
    }

    /**
     * 加入购物车
     */
    fun add(goodsId: String, goodsTypeId: String, num: String, unit: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The loading indicator is turned on before the request and turned off after execute
            // returns, whether or not onNext ran.
            loadingLiveData.postValue(true)
            execute(
                NetworkRepository.get(ShoppingCartApi::class.java).add(
                    ShoppingCartAddRequest(
                        goodsId,
                        goodsTypeId,
                        num,
                        unit,
                        UserUtils.userId()
                    )
                ),
                object : CommonObserver<BaseResponse<*>>(this@ShoppingCartViewModel) {
                    override fun onNext(t: BaseResponse<*>) {
                        // Only true is ever posted, so observers react to success, and a failed
                        // add leaves this value untouched.
                        shoppingCartAddSucceed.postValue(true)
                    }
                },
            )
            loadingLiveData.postValue(false)
        }

    }

    /**
     * 增加购物车数量
     */
    fun addFromCart(position: Int, cartId: String, currCount: Int, nextCount: Int) {
        // The new count is not read from the response. The caller computes nextCount and it is
        // echoed back, so currCount 2 and nextCount 3 post (position, cartId, 3) once the server
        // accepts. currCount itself is never used.
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            val repository = NetworkRepository.get(ShoppingCartApi::class.java)
            execute(
                repository.cartAdd(cartId, UserUtils.userId()),
                object : CommonObserver<BaseResponse<*>>(this@ShoppingCartViewModel) {
                    override fun onNext(t: BaseResponse<*>) {
                        cartItemCountChangeLiveData.postValue(
                            CartItemCountChangeBack(position, cartId, nextCount)
                        )
                    }
                },
            )
            loadingLiveData.postValue(false)
        }
    }

    /**
     * 减少购物车数量
     */
    fun minus(position: Int, cartId: String, currCount: Int, nextCount: Int) {
        // This works the same as addFromCart but calls the decrement endpoint: going from 3 to 2
        // posts (position, cartId, 2) on success.
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            val repository = NetworkRepository.get(ShoppingCartApi::class.java)
            execute(
                repository.minus(cartId, UserUtils.userId()),
                object : CommonObserver<BaseResponse<*>>(this@ShoppingCartViewModel) {
                    override fun onNext(t: BaseResponse<*>) {
                        cartItemCountChangeLiveData.postValue(
                            CartItemCountChangeBack(position, cartId, nextCount)
                        )
                    }
                },
            )
            loadingLiveData.postValue(false)
        }
    }

    /**
     * 删除
     */
    fun delete(position: Int, cartId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            // A single delete sends the id converted with optToInt, while deleteBatch sends the
            // raw string ids in the ids field of the same request type.
            execute(
                NetworkRepository.get(ShoppingCartApi::class.java).delete(
                    ShoppingCartDeleteReq(
                        id = cartId.optToInt()
                    )
                ),
                object : CommonObserver<BaseResponse<*>>(this@ShoppingCartViewModel) {
                    override fun onNext(t: BaseResponse<*>) {
                        cartItemDeletedSucceedLiveData.postValue(
                            CartItemDeletedBack(position, cartId)
                        )
                    }
                }
            )
            loadingLiveData.postValue(false)
        }
    }

    /**
     * 批量删除
     */
    fun deleteBatch(list: List<String>, showToast: Boolean = true) {
        // An empty selection shows a prompt and returns before any coroutine starts, so no request
        // is sent and loading is never toggled.
        if (list.isEmpty()) {
            showToastLiveData.postValue("请选择商品")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            execute(
                NetworkRepository.get(ShoppingCartApi::class.java).delete(
                    reqData = ShoppingCartDeleteReq(ids = list)
                ),
                object : CommonObserver<BaseResponse<*>>(this@ShoppingCartViewModel) {
                    override fun onNext(t: BaseResponse<*>) {
                        // showToast defaults to true, so callers must pass false to delete
                        // silently and still receive the success flag.
                        if (showToast) showToastLiveData.postValue("删除成功")
                        deleteBatchSuccedLiveData.postValue(true)
                    }
                }
            )
            loadingLiveData.postValue(false)
        }
    }

    /**
     * Fetches the cart total without showing a loading indicator or passing a user id, and a null
     * total from the server is posted as null.
     */
    fun shoppingCartCount() {
        viewModelScope.launch(Dispatchers.IO) {
            execute(
                NetworkRepository.get(ShoppingCartApi::class.java).cartCount(),
                object : CommonObserver<BaseResponse<Long?>>(this@ShoppingCartViewModel) {
                    override fun onNext(t: BaseResponse<Long?>) {
                        shoppingCartCountLiveData.postValue(t.data)
                    }
                }
            )
        }
    }

    /**
     * 切换规格
     */
    fun selectSpec(body: CartSwitchFormReq) {
        // Switching the spec posts the returned SelectedType, which may be null, and shows no
        // loading indicator.
        viewModelScope.launch(Dispatchers.IO) {
            execute(
                NetworkRepository.get(ShoppingCartApi::class.java).selectSpec(body),
                object : CommonObserver<BaseResponse<SelectedType?>>(this@ShoppingCartViewModel) {
                    override fun onNext(t: BaseResponse<SelectedType?>) {
                        selectSpecLiveData.postValue(t.data)
                    }
                }
            )
        }
    }

    /**
     * 更新购物车商品数量
     */
    fun updateCartNum(cartId: String, num: String) {
        viewModelScope.launch(Dispatchers.IO) {
            loadingLiveData.postValue(true)
            execute(
                NetworkRepository.get(ShoppingCartApi::class.java).updateNum(cartId, num),
                object : CommonObserver<BaseResponse<*>>(this@ShoppingCartViewModel) {
                    override fun onNext(t: BaseResponse<*>) {
                        // Success only shows a toast. Nothing is posted to the list or count
                        // LiveData, so the displayed cart changes only if the UI updates it itself
                        // or reloads it.
                        showToastLiveData.postValue("数量更新成功")
                    }
                }
            )
            loadingLiveData.postValue(false)
        }
    }


    //================================================== 回调
    //数量操作回调
    data class CartItemCountChangeBack(val position: Int, val cartId: String, val nextCount: Int)

    //删除成功回调
    data class CartItemDeletedBack(val position: Int, val cartId: String)
}
