// Stands in for the Kotlin Android Extensions synthetic properties of layout/user_login_activity.xml (that plugin is no longer available).
package kotlinx.android.synthetic.main.user_login_activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welbelio.youxuan.user.R

/**
 * Found anew per read; the plugin cached views.
 */
val Activity.userAgreePrivacyPolicyView: TextView get() = findViewById(R.id.userAgreePrivacyPolicyView)
val Activity.accountView: EditText get() = findViewById(R.id.accountView)
val Activity.pwdView: EditText get() = findViewById(R.id.pwdView)
val Activity.register: TextView get() = findViewById(R.id.register)
val Activity.forgetPwdView: View get() = findViewById(R.id.forgetPwdView)
val Activity.loginView: View get() = findViewById(R.id.loginView)
val Activity.wxLoginView: View get() = findViewById(R.id.wxLoginView)
val Activity.qqLoginView: View get() = findViewById(R.id.qqLoginView)
