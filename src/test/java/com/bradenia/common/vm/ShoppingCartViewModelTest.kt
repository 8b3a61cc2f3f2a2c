/*
 * Drives ShoppingCartViewModel through a whole cart round trip for user 1: it adds a line, reads
 * it back, raises and lowers its quantity, then deletes it. Each step calls a view model method
 * inside awaitAfter on the LiveData that method answers on. lines() reloads the cart after every
 * change, so each asserted quantity is the stored one and not just the event's echo.
 */
package com.bradenia.common.vm

import com.bradenia.common.ShopServerRule
import com.bradenia.common.awaitAfter
import com.bradenia.common.utils.UserUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ShoppingCartViewModelTest {
    @get:Rule
    val shop = ShopServerRule()

    private val viewModel = ShoppingCartViewModel(RuntimeEnvironment.getApplication())

    /**
     * Joins goods and couponGoods, each taken as empty when null, so a line is found whichever
     * list it lands in.
     */
    private fun lines() = viewModel.shoppingCartListLiveData.awaitAfter { viewModel.getShoppingCartList() }!!
        .let { it.goods.orEmpty() + it.couponGoods.orEmpty() }

    @Test
    fun addListChangeAndDelete() {
        UserUtils.saveUserId("1")
        assertTrue(viewModel.shoppingCartAddSucceed.awaitAfter { viewModel.add("101", "1011", "2", "1") })
        val line = lines().single()
        assertEquals("2", line.num)
        assertEquals(1011, line.goodsTypeId)

        val id = line.id!!
        // addFromCart is given 2 as the current count and 3 as the next one, and the change
        // event's nextCount must echo that 3.
        assertEquals(3, viewModel.cartItemCountChangeLiveData.awaitAfter { viewModel.addFromCart(0, id, 2, 3) }.nextCount)
        assertEquals("3", lines().single().num)
        viewModel.cartItemCountChangeLiveData.awaitAfter { viewModel.minus(0, id, 3, 2) }
        assertEquals("2", lines().single().num)

        assertEquals(id, viewModel.cartItemDeletedSucceedLiveData.awaitAfter { viewModel.delete(0, id) }.cartId)
        assertTrue(lines().isEmpty())
    }
}
