// Stands in for the Kotlin Android Extensions synthetic properties of layout/search_result_activity.xml (that plugin is no longer available).
package kotlinx.android.synthetic.main.search_result_activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.welbelio.youxuan.search.R

/**
 * Each property runs findViewById on every read and is declared only on Activity, whereas the
 * plugin cached found views per activity and also offered these names on Fragment.
 */
val Activity.v_content_appbar_space: View get() = findViewById(R.id.v_content_appbar_space)
val Activity.v_drawer_appbar_space: View get() = findViewById(R.id.v_drawer_appbar_space)
val Activity.v_search: EditText get() = findViewById(R.id.v_search)
val Activity.v_filtrate: View get() = findViewById(R.id.v_filtrate)
val Activity.v_drawer_layout: DrawerLayout get() = findViewById(R.id.v_drawer_layout)
val Activity.v_tab_hot: View get() = findViewById(R.id.v_tab_hot)
val Activity.v_tab_hot_text: TextView get() = findViewById(R.id.v_tab_hot_text)
val Activity.v_tab_sales: View get() = findViewById(R.id.v_tab_sales)
val Activity.v_tab_sales_text: TextView get() = findViewById(R.id.v_tab_sales_text)
val Activity.v_tab_price: View get() = findViewById(R.id.v_tab_price)
val Activity.v_tab_price_text: TextView get() = findViewById(R.id.v_tab_price_text)
val Activity.smartRefreshLayout: SmartRefreshLayout get() = findViewById(R.id.smartRefreshLayout)
val Activity.searchListRecyclerView: RecyclerView get() = findViewById(R.id.searchListRecyclerView)
val Activity.v_to_top: View get() = findViewById(R.id.v_to_top)
val Activity.v_NestedScrollView: NestedScrollView get() = findViewById(R.id.v_NestedScrollView)
val Activity.brandContainer: ViewGroup get() = findViewById(R.id.brandContainer)
val Activity.commitView: View get() = findViewById(R.id.commitView)
val Activity.resetView: View get() = findViewById(R.id.resetView)
val Activity.v_min_price: EditText get() = findViewById(R.id.v_min_price)
val Activity.v_max_price: EditText get() = findViewById(R.id.v_max_price)
