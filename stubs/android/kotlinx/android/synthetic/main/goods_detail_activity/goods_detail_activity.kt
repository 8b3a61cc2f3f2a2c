// Stands in for the Kotlin Android Extensions synthetic properties of layout/goods_detail_activity.xml (that plugin is no longer available).
package kotlinx.android.synthetic.main.goods_detail_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.bradenia.common.utils.BannerItem
import com.meltevan.goods.R
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

/**
 * Each getter calls findViewById again on every read, where the Kotlin Android Extensions plugin
 * cached each found view per activity. Only Activity receivers are declared here, while the plugin
 * also gave these names on Fragment and, in a view subpackage, on View.
 */
val Activity.v_status_bar: View get() = findViewById(R.id.v_status_bar)
val Activity.v_to_top: View get() = findViewById(R.id.v_to_top)
val Activity.scrollView: NestedScrollView get() = findViewById(R.id.scrollView)
val Activity.toolbar: View get() = findViewById(R.id.toolbar)
val Activity.toolbarLeft: ImageView get() = findViewById(R.id.toolbarLeft)
val Activity.toolbarCenter: View get() = findViewById(R.id.toolbarCenter)
val Activity.toolbarShare: ImageView get() = findViewById(R.id.toolbarShare)
val Activity.toolbarGoods: TextView get() = findViewById(R.id.toolbarGoods)
val Activity.toolbarRecommend: TextView get() = findViewById(R.id.toolbarRecommend)
val Activity.toolbarDetail: TextView get() = findViewById(R.id.toolbarDetail)
val Activity.v_toolbarGoods_indicator: View get() = findViewById(R.id.v_toolbarGoods_indicator)
val Activity.v_toolbarRecommend_indicator: View get() = findViewById(R.id.v_toolbarRecommend_indicator)
val Activity.v_toolbarDetail_indicator: View get() = findViewById(R.id.v_toolbarDetail_indicator)
val Activity.goodsRecommendLayout: View get() = findViewById(R.id.goodsRecommendLayout)
val Activity.detailLayout: View get() = findViewById(R.id.detailLayout)
val Activity.shoppingCartView: View get() = findViewById(R.id.shoppingCartView)
val Activity.v_tejia: View get() = findViewById(R.id.v_tejia)
val Activity.v_tejia_price: TextView get() = findViewById(R.id.v_tejia_price)
val Activity.v_tejia_old_price: TextView get() = findViewById(R.id.v_tejia_old_price)
val Activity.v_member: View get() = findViewById(R.id.v_member)
val Activity.v_member_price: TextView get() = findViewById(R.id.v_member_price)
val Activity.v_member_old_price: TextView get() = findViewById(R.id.v_member_old_price)
val Activity.v_not_member: View get() = findViewById(R.id.v_not_member)
val Activity.v_not_member_price: TextView get() = findViewById(R.id.v_not_member_price)
val Activity.v_not_member_old_price: TextView get() = findViewById(R.id.v_not_member_old_price)
val Activity.recommendView: TextView get() = findViewById(R.id.recommendView)
val Activity.collectionView: ImageView get() = findViewById(R.id.collectionView)
val Activity.spec_select_view: View get() = findViewById(R.id.spec_select_view)
val Activity.buyView: View get() = findViewById(R.id.buyView)
val Activity.addShoppingCartView: View get() = findViewById(R.id.addShoppingCartView)
val Activity.goodsDetailGR: LinearLayout get() = findViewById(R.id.goodsDetailGR)
val Activity.details_ll: LinearLayout get() = findViewById(R.id.details_ll)
val Activity.recommendRecyclerView: RecyclerView get() = findViewById(R.id.recommendRecyclerView)
val Activity.goodsDetailIndicatorText: TextView get() = findViewById(R.id.goodsDetailIndicatorText)
val Activity.topImagePager: Banner<BannerItem, BannerAdapter<BannerItem, *>> get() = findViewById(R.id.topImagePager)
