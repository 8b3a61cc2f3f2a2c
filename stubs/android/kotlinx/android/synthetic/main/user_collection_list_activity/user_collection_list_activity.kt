// Stands in for the Kotlin Android Extensions synthetic properties of layout/user_collection_list_activity.xml (that plugin is no longer available).
package kotlinx.android.synthetic.main.user_collection_list_activity

import android.app.Activity
import android.view.View
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.welbelio.youxuan.user.R

/**
 * Each read searches; plugin cached.
 */
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.v_to_top: View get() = findViewById(R.id.v_to_top)
val Activity.v_scroll: NestedScrollView get() = findViewById(R.id.v_scroll)
val Activity.v_empty: View get() = findViewById(R.id.v_empty)
