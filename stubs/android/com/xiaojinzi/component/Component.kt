// Stand-in for the xiaojinzi Component router library, which no registry serves: written from this
// project's callers (the generated tables, *_inject and *RouterApiGenerated classes), members they call only.
package com.xiaojinzi.component

import android.content.Intent
import com.xiaojinzi.component.impl.application.ModuleManager
import com.xiaojinzi.component.support.Inject

object Component {

    lateinit var config: Config
        private set

    /** When each route key was last opened, for the repeat check. */
    internal val lastNavigation = HashMap<String, Long>()

    @JvmStatic
    fun init(isDebug: Boolean, config: Config) {
        this.config = config
        lastNavigation.clear()
        if (config.autoRegisterModule) {
            ModuleManager.getInstance().autoRegister()
        }
    }

    /** Runs the target's generated `<Target>_inject` class: services, then values from the intent or arguments. */
    @JvmStatic
    fun inject(target: Any) {
        injector(target)?.run {
            injectAttrValue(target)
            injectService(target)
        }
    }

    @JvmStatic
    fun injectAttrValueFromIntent(target: Any, intent: Intent?) {
        injector(target)?.injectAttrValue(target, intent?.extras)
    }

    @Suppress("UNCHECKED_CAST")
    private fun injector(target: Any): Inject<Any>? = try {
        Class.forName(target.javaClass.name + "_inject", true, target.javaClass.classLoader)
            .getDeclaredConstructor().newInstance() as Inject<Any>
    } catch (e: ClassNotFoundException) {
        null
    }
}
