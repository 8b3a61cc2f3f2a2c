// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.impl.application

import com.xiaojinzi.component.Component
import com.xiaojinzi.component.cache.ClassCache
import com.xiaojinzi.component.impl.RouterCenter
import com.xiaojinzi.component.impl.fragment.FragmentCenter
import com.xiaojinzi.component.impl.interceptor.InterceptorCenter
import java.io.File
import java.net.JarURLConnection
import java.net.URLDecoder

class ModuleManager private constructor() {

    private val modules = LinkedHashMap<String, ModuleApplicationImpl>()

    /** Creates the host's module application, which registers its tables. */
    fun register(host: String) {
        val module = ClassCache.generated<ModuleApplicationImpl>(PACKAGE + ".", host, SUFFIX) ?: return
        register(module)
    }

    private fun register(module: ModuleApplicationImpl) {
        modules.remove(module.getHost())?.onDestroy()
        modules[module.getHost()] = module
        module.onCreate(Component.config.application)
    }

    fun unregister(host: String) {
        modules.remove(host)?.onDestroy()
    }

    /**
     * Nothing lists the modules, so they are found by the rule every generated module application
     * follows: `<Host>ModuleApplicationGeneratedDefault` in this package.
     */
    fun autoRegister() {
        val loader = ModuleManager::class.java.classLoader!!
        val path = PACKAGE.replace('.', '/')
        val names = sortedSetOf<String>()
        for (url in loader.getResources(path)) {
            when (url.protocol) {
                "file" -> File(URLDecoder.decode(url.path, "UTF-8")).list()?.let { names.addAll(it) }
                "jar" -> (url.openConnection() as JarURLConnection).jarFile.entries().asSequence()
                    .map { it.name }.filter { it.startsWith("$path/") }
                    .forEach { names.add(it.substringAfterLast('/')) }
            }
        }
        names.filter { it.endsWith("$SUFFIX.class") && !it.contains('$') }.forEach {
            register(Class.forName("$PACKAGE.${it.removeSuffix(".class")}", true, loader)
                .getDeclaredConstructor().newInstance() as ModuleApplicationImpl)
        }
    }

    /** Reports a route, fragment or interceptor name that two hosts register. */
    fun check() {
        val names = modules.keys.flatMap { host ->
            RouterCenter.getInstance().routeNames(host) + FragmentCenter.getInstance().fragmentNames(host) +
                InterceptorCenter.getInstance().interceptorNames(host)
        }
        val repeated = names.groupingBy { it }.eachCount().filterValues { it > 1 }.keys
        check(repeated.isEmpty()) { "registered more than once: $repeated" }
    }

    companion object {
        private const val PACKAGE = "com.xiaojinzi.component.impl.application"
        private const val SUFFIX = "ModuleApplicationGeneratedDefault"
        private val instance = ModuleManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
