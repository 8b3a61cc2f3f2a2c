// Stands in for the Kotlin Android Extensions synthetic properties of layout/cou_dan_list_fragment.xml (that plugin is no longer available).
package kotlinx.android.synthetic.main.cou_dan_list_fragment

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meltevan.cou_dan.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Activity receivers only; the plugin also covered Fragments.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.smartRefreshLayout: SmartRefreshLayout get() = findViewById(R.id.smartRefreshLayout)
val Activity.v_search: EditText get() = findViewById(R.id.v_search)
val Activity.v_shopping_cart: View get() = findViewById(R.id.v_shopping_cart)
val Activity.v_total: TextView get() = findViewById(R.id.v_total)
val Activity.tipView: TextView get() = findViewById(R.id.tipView)
