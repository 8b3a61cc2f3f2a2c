// Stands in for the Kotlin Android Extensions synthetic properties of layout/user_modify_pwd_activity.xml (that plugin is no longer available).
package kotlinx.android.synthetic.main.user_modify_pwd_activity

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.welbelio.youxuan.user.R

/**
 * Found anew per read; the plugin cached them.
 */
val Activity.v_current_mobile: EditText get() = findViewById(R.id.v_current_mobile)
val Activity.verificationCodeView: EditText get() = findViewById(R.id.verificationCodeView)
val Activity.pwdView: EditText get() = findViewById(R.id.pwdView)
val Activity.pwdAgainView: EditText get() = findViewById(R.id.pwdAgainView)
val Activity.obtainVerificationCodeView: View get() = findViewById(R.id.obtainVerificationCodeView)
val Activity.v_commit: View get() = findViewById(R.id.v_commit)
val Activity.errorTipView: TextView get() = findViewById(R.id.errorTipView)
