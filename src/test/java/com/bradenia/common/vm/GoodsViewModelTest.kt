/*
 * Robolectric test of GoodsViewModel against the rule's shop server: it loads goods "101",
 * collects it, then reloads it to see the favourite flag set.
 */
package com.bradenia.common.vm

import com.bradenia.common.ShopServerRule
import com.bradenia.common.awaitAfter
import com.bradenia.common.utils.UserUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GoodsViewModelTest {
    @get:Rule
    val shop = ShopServerRule()

    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh view model.
     */
    private val viewModel = GoodsViewModel(RuntimeEnvironment.getApplication())

    @Test
    fun detailThenCollect() {
        UserUtils.saveUserId("1")
        val detail = viewModel.detailLiveData.awaitAfter { viewModel.getDetail("101") }
        assertEquals("烟台红富士苹果", detail.goods?.name)
        assertEquals(listOf("5斤装", "10斤装"), detail.goodsType?.map { it.name })
        // Passes when hasFav is null as well as when it is false.
        assertFalse(detail.hasFav == true)

        assertTrue(viewModel.goodsCollectSucceedLiveData.awaitAfter { viewModel.goodsCollect("101", true) })
        // One server instance answers both detail requests, so the collect shows up in the second
        // call.
        assertTrue(viewModel.detailLiveData.awaitAfter { viewModel.getDetail("101") }.hasFav == true)
    }
}
