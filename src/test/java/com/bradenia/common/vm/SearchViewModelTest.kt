/*
 * Robolectric tests of SearchViewModel against the rule's shop server: a keyword search, the same
 * search capped by priceEnd, and the hot keyword list.
 */
package com.bradenia.common.vm

import com.bradenia.common.ShopServerRule
import com.bradenia.common.api.search.SearchReqModel
import com.bradenia.common.awaitAfter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SearchViewModelTest {
    @get:Rule
    val shop = ShopServerRule()

    private val viewModel = SearchViewModel(RuntimeEnvironment.getApplication())

    @Test
    fun searchesByKeywordAndPrice() {
        // The keyword search should return exactly these two names, in any order, along with at
        // least one category.
        val all = viewModel.searchLiveData.awaitAfter { viewModel.search(SearchReqModel(keyword = "橙")) }
        assertEquals(setOf("赣南脐橙", "NFC鲜榨橙汁"), all.pageGoods?.list?.map { it.name }?.toSet())
        assertTrue(all.categories.orEmpty().isNotEmpty())

        // Adding priceEnd 3000.0 leaves only "NFC鲜榨橙汁" of the two earlier matches.
        val cheap = viewModel.searchLiveData.awaitAfter { viewModel.search(SearchReqModel(keyword = "橙", priceEnd = 3000.0)) }
        assertEquals(listOf("NFC鲜榨橙汁"), cheap.pageGoods?.list?.map { it.name })
    }

    @Test
    fun hotKeywordsComeFromTheServer() {
        // At least one returned keyword must have hot equal to 1.
        assertTrue(viewModel.searchHotKeyWordsLiveData.awaitAfter { viewModel.getHotKeywords() }.any { it.hot == 1 })
    }
}
