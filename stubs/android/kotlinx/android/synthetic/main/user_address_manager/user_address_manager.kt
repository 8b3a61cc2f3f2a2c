// Stands in for the Kotlin Android Extensions synthetic properties of layout/user_address_manager.xml (that plugin is no longer available).
package kotlinx.android.synthetic.main.user_address_manager

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.welbelio.youxuan.user.R

/**
 * Uncached, unlike the plugin.
 */
val Activity.recycler_view: RecyclerView get() = findViewById(R.id.recycler_view)
val Activity.v_content: View get() = findViewById(R.id.v_content)
val Activity.v_empty: View get() = findViewById(R.id.v_empty)
val Activity.add_address: View get() = findViewById(R.id.add_address)
