package com.welbelio.youxuan

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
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
import org.robolectric.shadows.ShadowToast

/**
 * Runs the app as a user would under Robolectric: starts the launcher activity, then builds every
 * activity the app starts, so that routes and back navigation behave as on a device.
 */
class AppDriver {
    val app = RuntimeEnvironment.getApplication()
    /**
     * caller is the activity on top when this one started; its result goes back there.
     */
    private class Opened(val controller: ActivityController<out Activity>, val intent: Intent, val caller: Activity?)

    private val opened = mutableListOf<Opened>()
    /**
     * Finished activities whose result was already handed back, so each result is delivered once.
     */
    private val closed = mutableSetOf<Activity>()
    private val controllers get() = opened.map { it.controller }
    val activities get() = controllers.map { it.get() }

    init {
        // Registered so closeAll can destroy this driver's activities later.
        drivers += this
    }

    companion object {
        private val drivers = mutableListOf<AppDriver>()

        /** Destroys every activity the drivers opened, so none outlives its test (EventBus is shared). */
        fun closeAll() {
            // Newest first, as a back stack unwinds.
            drivers.flatMap { it.controllers }.reversed().forEach {
                try {
                    it.pause().stop().destroy()
                } catch (e: RuntimeException) {
                    // already past that state
                }
            }
            drivers.clear()
        }
    }

    /** What the app started outside itself. */
    val otherIntents = mutableListOf<Intent>()

    /** The activity on top: the last one started that has not finished. */
    val top: Activity get() = activities.last { !it.isFinishing }

    fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!): AppDriver {
        start(intent)
        return settle()
    }

    /**
     * Opens the activity the intent names; a singleTask one already open gets the intent instead.
     * Activities of other apps (a dialer, WeChat, a library's picker) are left as started intents.
     */
    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        val component = intent.component
        // An activity not in this app's manifest throws NameNotFoundException and is handled as
        // external.
        val info = try {
            component?.let { app.packageManager.getActivityInfo(it, 0) }
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        if (component == null || info == null) {
            otherIntents += intent
            return
        }
        val type = Class.forName(component.className) as Class<Activity>
        // Matched by class: the newest unfinished instance.
        val open = controllers.lastOrNull { it.get().javaClass == type && !it.get().isFinishing }
        if (open != null && info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            // singleTask: every activity above the open one finishes before it receives the
            // intent.
            controllers.dropWhile { it !== open }.drop(1).forEach { it.get().finish() }
            open.newIntent(intent)
        } else {
            // The current top becomes the caller that a result is returned to.
            opened += Opened(Robolectric.buildActivity(type, intent).setup(), intent, activities.lastOrNull { !it.isFinishing })
        }
    }

    /** Lets the app work for [millis] of real and virtual time, opening the activities it starts. */
    fun settle(millis: Long = 400): AppDriver {
        val end = System.currentTimeMillis() + millis
        do {
            // Virtual time advances 20 ms per pass, while each pass takes at least 10 ms of real
            // time. settle(400) can therefore move the virtual clock up to about 800 ms. The loop
            // runs at least once even for 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            activities.lastOrNull { !it.isFinishing }?.let { frame(it.window.decorView) }
            // Drains every start queued since the last pass, including starts made by activities
            // just created.
            while (true) start(shadowOf(app).nextStartedActivity ?: break)
            // add is true only the first time, so each finished activity returns its result once.
            opened.filter { it.controller.get().isFinishing && closed.add(it.controller.get()) }.forEach { returnResult(it) }
            Thread.sleep(10)
        } while (System.currentTimeMillis() < end)
        return this
    }

    /** Stands for a drawn frame: views that scroll by animation (a pager, a scroll view) move on. */
    private fun frame(v: View) {
        v.computeScroll()
        if (v is ViewGroup) (0 until v.childCount).forEach { frame(v.getChildAt(it)) }
    }

    /** Hands a finished activity's result to the activity that started it for one, if it did. */
    private fun returnResult(finished: Opened) {
        val caller = finished.caller ?: return
        val activity = shadowOf(finished.controller.get())
        try {
            shadowOf(caller).receiveResult(finished.intent, activity.resultCode, activity.resultIntent)
        } catch (e: RuntimeException) {
            // not started for a result
        }
    }

    /** Waits up to ten seconds for [condition], letting the app work meanwhile. */
    fun until(condition: (AppDriver) -> Boolean): AppDriver {
        // The condition is checked before any work, so one already true returns at once.
        val end = System.currentTimeMillis() + 10_000
        while (!condition(this)) {
            check(System.currentTimeMillis() < end) { "timed out; the screen shows ${texts()}" }
            settle(50)
        }
        return this
    }

    /** The view with that id in an open dialog, else on the top activity. */
    fun view(idName: String): View {
        // Resolved against the app package. An unknown name gives 0, findViewById finds nothing,
        // and error() is raised.
        val id = app.resources.getIdentifier(idName, "id", app.packageName)
        return openDialog()?.findViewById(id) ?: top.findViewById(id)
            ?: error("no view $idName on ${top.javaClass.simpleName}")
    }

    /** The text of the TextView with that id (see [view]). */
    fun text(idName: String) = (view(idName) as TextView).text.toString()

    fun click(idName: String): AppDriver {
        // performClick is false when the view has no click listener.
        check(view(idName).performClick()) { "$idName took no click" }
        return settle()
    }

    /** Taps the shown view with exactly this text (or its nearest clickable parent), in a dialog first. */
    fun clickText(text: String): AppDriver {
        fun find(v: View): View? {
            // Views scrolled out of the window don't count, just as in texts().
            if (!v.isShown || !v.getGlobalVisibleRect(Rect())) return null
            if (v is TextView && v.text.toString() == text) return v
            if (v is ViewGroup) (0 until v.childCount).forEach { i -> find(v.getChildAt(i))?.let { return it } }
            return null
        }
        var v: View? = openDialog()?.window?.decorView?.let { find(it) } ?: find(top.window.decorView)
            ?: error("no \"$text\" on ${top.javaClass.simpleName}: ${texts()}")
        // Climbs to the nearest clickable parent, failing at the root.
        while (!v!!.isClickable && !v.hasOnClickListeners()) v = v.parent as? View ?: error("\"$text\" is not clickable")
        v.performClick()
        return settle()
    }

    fun type(idName: String, text: String): AppDriver {
        (view(idName) as TextView).text = text
        // Sets the text directly; no key events are sent.
        return settle(50)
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

    /** The text of the last toast, plain or drawn in a custom view. */
    fun toast(): String? {
        val toast = ShadowToast.getLatestToast() ?: return null
        fun find(v: View): String? = when (v) {
            is TextView -> v.text.toString()
            is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        // A custom toast view yields its first TextView, depth first.
        return toast.view?.let { find(it) } ?: ShadowToast.getTextOfLatestToast()
    }

    /**
     * Only the latest dialog is checked; an older one still showing is not found.
     */
    fun openDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Draws the top activity (and an open dialog over it) into a PNG. */
    fun screenshot(file: File) {
        val root = top.window.decorView
        // createBitmap throws if the top view has not been laid out (zero size).
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        openDialog()?.window?.decorView?.let {
            // The dialog is drawn centred over the activity.
            canvas.translate((root.width - it.width) / 2f, (root.height - it.height) / 2f)
            it.draw(canvas)
        }
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
