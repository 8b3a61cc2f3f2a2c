/*
 * Builds a price view from a tag, a normal price and a tag price. It picks one of several layouts,
 * fills onePriceView as the main price and, in two builders, twoPriceView as the secondary one.
 * The general and cart builders consult UserUtils.isMember(), so the saved VIP flag decides which
 * price a shopper sees; the member-page builder ignores it. Views are inflated without a parent,
 * and the caller must add them.
 */
package com.bradenia.common.utils

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.kotlin.android.lib.VALUE_MONEY_SYMBOL_RELATIVE_SIZE
import com.kotlin.android.lib.utils.ext.setMoney
import com.kotlin.android.lib.utils.ext.setStrike
import com.bradenia.common.R

class ViewUtils {
    companion object {
        // tag "2": 特价, "1": 会员价, 其他: 普通价
        fun createPriceView(layoutInflater: LayoutInflater, tag: String?, price: String?, tagPrice: String?): View {
            // Example: tag "1", price "99", tagPrice "79". A member sees 79 as the main price with
            // 99 struck through; a non-member sees 99 as the main price and 79 beside it,
            // unstruck. Tag "2" leads with tagPrice for everyone, and any other tag, null
            // included, gets the non-member layout.
            when (tag) {
                "2" -> {
                    // With a null root the view stays detached and its root layout_ attributes are
                    // ignored, so the caller decides its size when adding it.
                    return layoutInflater.inflate(R.layout.res_price_special_offer, null, false).apply {
                        // Only the main price gets the relative symbol size; the struck price is
                        // set without it.
                        findViewById<TextView>(R.id.onePriceView).setMoney(tagPrice, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
                        findViewById<TextView>(R.id.twoPriceView).setMoney(price).setStrike()
                    }
                }
                "1" -> {
                    if (UserUtils.isMember()) {
                        return layoutInflater.inflate(R.layout.res_price_member, null, false).apply {
                            findViewById<TextView>(R.id.onePriceView).setMoney(tagPrice, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
                            findViewById<TextView>(R.id.twoPriceView).setMoney(price).setStrike()
                        }
                    } else {
                        return layoutInflater.inflate(R.layout.res_price_not_member, null, false).apply {
                            findViewById<TextView>(R.id.onePriceView).setMoney(price, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
                            findViewById<TextView>(R.id.twoPriceView).setMoney(tagPrice)
                        }
                    }
                }
                else -> {
                    return layoutInflater.inflate(R.layout.res_price_not_member, null, false).apply {
                        findViewById<TextView>(R.id.onePriceView).setMoney(price, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
                        findViewById<TextView>(R.id.twoPriceView).setMoney(tagPrice)
                    }
                }
            }
        }

        /**
         * Picks layouts as if the shopper were a member, without checking UserUtils.isMember().
         * Tag "2" gets the special-offer layout, and every other tag, null included, gets the
         * member layout with tagPrice first and price struck. The "1" and else branches produce
         * identical views.
         */
        fun createMemberPriceView(layoutInflater: LayoutInflater, tag: String?, price: String?, tagPrice: String?): View {
            when (tag) {
                "2" -> {
                    return layoutInflater.inflate(R.layout.res_price_special_offer, null, false).apply {
                        findViewById<TextView>(R.id.onePriceView).setMoney(tagPrice, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
                        findViewById<TextView>(R.id.twoPriceView).setMoney(price).setStrike()
                    }
                }
                "1" -> {
                    return layoutInflater.inflate(R.layout.res_price_member, null, false).apply {
                        findViewById<TextView>(R.id.onePriceView).setMoney(tagPrice, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
                        findViewById<TextView>(R.id.twoPriceView).setMoney(price).setStrike()
                    }
                }
                else -> {
                    return layoutInflater.inflate(R.layout.res_price_member, null, false).apply {
                        findViewById<TextView>(R.id.onePriceView).setMoney(tagPrice, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
                        findViewById<TextView>(R.id.twoPriceView).setMoney(price).setStrike()
                    }
                }
            }
        }

        /**
         * The cart variant shows a single price: only onePriceView is filled and nothing is
         * struck. For tag "2", or for a member with tag "1", it is tagPrice; otherwise it is
         * price.
         */
        fun createShoppingCartPriceView(
            layoutInflater: LayoutInflater,
            tag: String?,
            price: String?,
            tagPrice: String?
        ): View {
            when (tag) {
                "2" -> {
                    return layoutInflater.inflate(R.layout.res_shopping_cart_price_special_offer, null, false).apply {
                        findViewById<TextView>(R.id.onePriceView).setMoney(tagPrice, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
                    }
                }
                "1" -> {
                    // Membership is read at build time, so a view built before a saveVip call
                    // keeps showing the old price.
                    return if (UserUtils.isMember()) {
                        layoutInflater.inflate(R.layout.res_shopping_cart_price_member, null, false).apply {
                            findViewById<TextView>(R.id.onePriceView).setMoney(tagPrice, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
                        }
                    } else {
                        layoutInflater.inflate(R.layout.res_shopping_cart_price_not_member, null, false).apply {
                            findViewById<TextView>(R.id.onePriceView).setMoney(price, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
                        }
                    }
                }
                else -> {
                    // Unknown or null tags show price, the same as a non-member with tag "1".
                    return layoutInflater.inflate(R.layout.res_shopping_cart_price_not_member, null, false).apply {
                        findViewById<TextView>(R.id.onePriceView).setMoney(price, VALUE_MONEY_SYMBOL_RELATIVE_SIZE)
                    }
                }
            }
        }
    }
}
