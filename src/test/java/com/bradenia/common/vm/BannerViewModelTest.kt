/*
 * Robolectric test that loads type-1 banners from the server started by ShopServerRule. It checks
 * the first banner's link and that every image URL starts with that server's base URL.
 */
package com.bradenia.common.vm

import com.bradenia.common.ShopServerRule
import com.bradenia.common.awaitAfter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BannerViewModelTest {
    @get:Rule
    val shop = ShopServerRule()

    @Test
    fun bannersOfTheAskedType() {
        val viewModel = BannerViewModel(RuntimeEnvironment.getApplication())
        // awaitAfter clears the old value first, so the list read here is the one this call
        // posted.
        val banners = viewModel.bannerLiveData.awaitAfter { viewModel.banner(1) }!!
        assertEquals("nr://wanghongyx/app/shopDetail?goodId=101", banners.first().url)
        assertTrue(banners.all { it.image!!.startsWith(shop.server.baseUrl()) })
    }
}
