// Stands in for the Kotlin Android Extensions synthetic properties of layout/user_modify_mobile_activity.xml (that plugin is no longer available).
package kotlinx.android.synthetic.main.user_modify_mobile_activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.welbelio.youxuan.user.R

/**
 * Found anew per read, not cached.
 */
val Activity.v_current_mobile: EditText get() = findViewById(R.id.v_current_mobile)
val Activity.obtainVerificationCodeView: View get() = findViewById(R.id.obtainVerificationCodeView)
val Activity.v_new_mobile: EditText get() = findViewById(R.id.v_new_mobile)
val Activity.v_commit: View get() = findViewById(R.id.v_commit)
val Activity.verificationCodeView: EditText get() = findViewById(R.id.verificationCodeView)
