// Stands in for the Kotlin Android Extensions synthetic properties of layout/activity_search.xml (that plugin is no longer available).
package kotlinx.android.synthetic.main.activity_search

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.welbelio.youxuan.search.R

/**
 * Each getter calls findViewById on every read, unlike Kotlin Android Extensions, which cached
 * found views per activity.
 */
val Activity.cancelView: View get() = findViewById(R.id.cancelView)
val Activity.v_history_delete: View get() = findViewById(R.id.v_history_delete)
val Activity.searchView: EditText get() = findViewById(R.id.searchView)
val Activity.recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
val Activity.hotSearchView: ViewGroup get() = findViewById(R.id.hotSearchView)
val Activity.historySearchView: ViewGroup get() = findViewById(R.id.historySearchView)
val Activity.historyContainerView: View get() = findViewById(R.id.historyContainerView)
