// Stand-in for the xiaojinzi Component router library (see Component.kt).
package com.xiaojinzi.component.cache

/** The generated classes looked up by name, each loaded once. */
object ClassCache {
    private val classes = HashMap<String, Class<*>?>()

    @JvmStatic
    fun clear() = synchronized(classes) { classes.clear() }

    /** The instance of the named class, or null where the module generated none. */
    @Suppress("UNCHECKED_CAST")
    internal fun <T> newInstance(name: String): T? {
        val type = synchronized(classes) {
            classes.getOrPut(name) {
                try {
                    Class.forName(name, true, ClassCache::class.java.classLoader)
                } catch (e: ClassNotFoundException) {
                    null
                }
            }
        }
        return type?.getDeclaredConstructor()?.newInstance() as T?
    }

    /** The generated class of one kind for a host: `<prefix><Host><suffix>`. */
    internal fun <T> generated(prefix: String, host: String, suffix: String): T? =
        newInstance(prefix + host.replaceFirstChar { it.uppercaseChar() } + suffix)
}
