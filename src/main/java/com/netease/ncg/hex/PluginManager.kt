/*
 * Keeps a registry that maps plugin names to classes and creates one instance per name on first
 * use. registerPlugin must record a class before anything can load it. loadPlugin then builds the
 * plugin with its no-argument constructor, caches it, calls init, and returns the cached instance
 * on later calls. getPlugin finds a registered name by class or by a directly implemented
 * interface, and getService reads a service from the plugin's services map keyed by class name.
 * Several public methods are plain aliases of these two.
 */
package com.netease.ncg.hex

import android.text.TextUtils
import androidx.annotation.UiThread
import java.util.HashMap

/**
 * 对外接口，plugin manager负责维护所有的plugin
 * 负责加载模块
 */

object PluginManager {

    /**
     * Name to class; the first registration of a name wins.
     */
    private val pluginClasses = HashMap<String, Class<out Plugin>>()

    /**
     * Name to created instance; nothing here ever removes an entry.
     */
    private val installedPlugins = HashMap<String, Plugin>()

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getService(name: String, service: Class<T>): T {
        val pl = loadPlugin(name)
        // The plugin's services map is locked while it is read, and a missing entry throws
        // IllegalStateException.
        return synchronized(pl.services) {
            val ret = pl.services[service.name]
            XLogHelper.infoTagged("PluginManager", "find service class ${service.name} @${ret?.hashCode() ?: 0}")
            return ret as? T ?: throw IllegalStateException("Can not find service ${service.name}, has you register it ?")
        }
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <P> getPlugin(plugin: Class<P>): P {
        val pl = synchronized(pluginClasses) {
            // Matches the exact class or a class whose directly declared interfaces include the
            // type. Interfaces inherited through superclasses are not seen, and when several
            // entries match, HashMap iteration order decides.
            pluginClasses.filter {
                it.value == plugin || it.value.interfaces.contains(plugin)
            }.keys.firstOrNull() ?: throw IllegalStateException(
                HexUtils
                    .newBuilderFrom("Can not find plugin ")
                    .append(plugin.name)
                    .append(", has you register?")
                    .toString()
            )
        }
        return loadPlugin(pl) as P
    }

    /**
     * Alias of getPlugin, as is plugin below.
     */
    @JvmStatic
    fun <P> get(plugin: Class<P>): P = getPlugin(plugin)

    @JvmStatic
    fun <P> plugin(plugin: Class<P>): P = getPlugin(plugin)

    @JvmStatic
    fun <T> service(name: String, service: Class<T>): T = getService(name, service)

    /**
     * Alias of getService, as is service above.
     */
    @JvmStatic
    fun <T> getByGroup(name: String, service: Class<T>): T = getService(name, service)

    @JvmStatic
    fun findPlugin(pluginName: String): Plugin {
        return loadPlugin(pluginName)
    }

    @JvmStatic
    fun loadPlugin(pl: String): Plugin {
        // The check, creation and init all run under this lock, so concurrent first calls yield
        // one instance. The pluginClasses lock is taken inside it.
        return synchronized(installedPlugins) {
            if (installedPlugins.containsKey(pl)) {
                XLogHelper.verboseTagged("PluginManager","[$pl] already install,return reference")
                installedPlugins[pl]!!
            } else {
                val clazz = synchronized(pluginClasses) {
                    pluginClasses[pl] ?: throw IllegalStateException(
                        "Can not find plugin $pl, has you register it?"
                    )
                }
                val plugin = clazz.newInstance()
                // The instance is cached before init runs, so a reentrant loadPlugin of the same
                // name from init gets this same instance.
                installedPlugins[pl] = plugin
                plugin.init()
                XLogHelper.infoTagged("PluginManager","[$pl]first acquire, init plugin..${plugin.hashCode()}")
                plugin
            }
        }
    }

    @JvmStatic
    @UiThread
    @Suppress("UNCHECKED_CAST")
    fun registerPlugin(pluginName: String, pluginClass: Class<*>) {
        synchronized(pluginClasses) {
            // An empty name or one already registered is only logged, so a second class for a name
            // never replaces the first.
            if (!TextUtils.isEmpty(pluginName) && !pluginClasses.containsKey(pluginName)) {
                XLogHelper.infoTagged("PluginManager",HexUtils
                    .newBuilderWithThree("register plugin ", pluginName,", class ")
                    .append(pluginClass.canonicalName)
                    .toString())
                pluginClasses[pluginName] = pluginClass as Class<out Plugin>
            } else {
                XLogHelper.infoTagged("PluginManager","[$pluginName] already register, skipping this request")
            }
        }
    }
}
