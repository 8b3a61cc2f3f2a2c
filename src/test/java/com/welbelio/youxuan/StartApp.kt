package com.welbelio.youxuan

import com.kotlin.android.lib.utils.app.NetUtils
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import shopserver.ShopServer

/**
 * The start command (README, ./start): not part of the test suite. Starts the replacement server,
 * points the app's base-URL setting at it, boots the app from the manifest's launcher activity, then
 * taps the views named in -Dsteps (comma separated: a view id name, or @ and the text the view shows;
 * id=text types into a field). After the start and each step it
 * prints the texts on the screen and writes a PNG of it to target/screens/; once the app has closed it
 * says so and taps no further step.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    @Test
    fun start() {
        val server = ShopServer(0).start()
        // Saved before the app launches, so its first requests already go to this server.
        NetUtils.saveBaseUrl(server.baseUrl())
        val driver = AppDriver().launch()
        // An unset -Dsteps gives no steps; blank entries, as in "a,,b", are dropped.
        val steps = System.getProperty("steps", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        // If the app has closed by the first screen, no step is tapped.
        if (show(driver, 0, "start")) for ((i, step) in steps.withIndex()) {
            when {
                step.startsWith("@") -> driver.clickText(step.drop(1))
                '=' in step -> driver.type(step.substringBefore('='), step.substringAfter('='))
                else -> driver.click(step)
            }
            if (!show(driver, i + 1, step)) break
        }
        server.stop()
    }

    /** Prints the screen and writes its PNG; false, with no picture, once no activity is left open. */
    private fun show(driver: AppDriver, index: Int, step: String): Boolean {
        // With no activity left at all, all() is true as well, so that counts as closed.
        if (driver.settle(2500).activities.all { it.isFinishing }) {
            println("== screen $index after '$step': the app has closed")
            return false
        }
        // A rerun overwrites the pictures of the same index.
        val file = File("target/screens/screen-$index.png").absoluteFile
        driver.screenshot(file)
        println("== screen $index after '$step': ${driver.top.javaClass.simpleName}")
        driver.texts().forEach { println("   $it") }
        println("== picture: $file")
        return true
    }
}
