package com.welbelio.youxuan

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Runs the app as a user would under Robolectric: starts the launcher activity, then builds every
 * activity the app starts, so that routes and back navigation behave as on a device.
 */
class AppDriver {
    val app = RuntimeEnvironment.getApplication()
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    val activities get() = controllers.map { it.get() }

    /** The activity on top: the last one started that has not finished. */
    val top: Activity get() = activities.last { !it.isFinishing }

    fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): AppDriver {
        start(intent)
        return settle()
    }

    /** Opens the activity the intent names; a singleTask one already open gets the intent instead. */
    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val info = app.packageManager.getActivityInfo(intent.component!!, 0)
        val open = controllers.lastOrNull { it.get().javaClass == type && !it.get().isFinishing }
        if (open != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            controllers.dropWhile { it !== open }.drop(1).forEach { it.get().finish() }
            open.newIntent(intent)
        } else {
            controllers += Robolectric.buildActivity(type, intent).setup()
        }
    }

    /** Lets the app work for [millis] of real and virtual time, opening the activities it starts. */
    fun settle(millis: Long = 400): AppDriver {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            while (true) start(shadowOf(app).nextStartedActivity ?: break)
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
        return this
    }

    /** Waits up to ten seconds for [condition], letting the app work meanwhile. */
    fun until(condition: (AppDriver) -> Boolean): AppDriver {
        val end = System.currentTimeMillis() + 10_000
        while (!condition(this)) {
            check(System.currentTimeMillis() < end) { "timed out; the screen shows ${texts()}" }
            settle(50)
        }
        return this
    }

    fun view(idName: String, root: View = top.window.decorView): View =
        root.findViewById(app.resources.getIdentifier(idName, "id", app.packageName))
            ?: error("no view $idName on ${top.javaClass.simpleName}")

    fun click(idName: String): AppDriver {
        check(view(idName).performClick()) { "$idName took no click" }
        return settle()
    }

    /** The texts a user sees: the top activity's, then an open dialog's. */
    fun texts(): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (!v.isShown || !v.getGlobalVisibleRect(Rect())) return
            if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(top.window.decorView)
        openDialog()?.window?.decorView?.let { walk(it) }
        return out
    }

    fun openDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Draws the top activity (and an open dialog over it) into a PNG. */
    fun screenshot(file: File) {
        val root = top.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        openDialog()?.window?.decorView?.let {
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
