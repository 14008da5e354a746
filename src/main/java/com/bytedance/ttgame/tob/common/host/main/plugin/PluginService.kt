/*
 * Resolves classes by name for the host and its plugins, and starts activities either through the
 * plugin framework's component manager or directly on the context. The two-argument loadClass uses
 * the named plugin's own class loader only when the plugin SDK flag is set and the framework has
 * been initialized; otherwise, or when no plugin matches, it falls back to Class.forName. The
 * one-argument loadClass tries Class.forName first, then each listed plugin package in order, and
 * returns the first class found. The private helper turns any load failure into null plus a log
 * entry.
 */
package com.bytedance.ttgame.tob.common.host.main.plugin

import android.content.Context
import android.content.Intent
import android.util.Log
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.volcengine.zeus.ComponentManager
import com.volcengine.zeus.Zeus
import com.volcengine.zeus.plugin.Plugin
import sdk.common.host.PluginPackages

/**
 * 该类是TTSDK宿主用于获取plugin 服务的类，也可以获取该服务进行获取宿主 类，是双向的
 *
 */
class PluginService : IPluginService {

    override fun getPluginsPackage(): List<String> = PluginPackages.getPluginPkgNames()

    override fun loadClass(className: String, packageName: String): Class<*>? {
        if (isPluginSdk() && Zeus.hasInit()) {
            val plugin: Plugin? = Zeus.getPlugin(packageName)
            // 插件不存在时回退到默认加载方式
            return loadClass(plugin?.mClassLoader, className)
        } else {
            return loadClass(null, className)
        }
    }

    override fun loadClass(className: String): Class<*>? {
        var loadClassObj = loadClass(null, className)
        if (loadClassObj != null) {
            return loadClassObj
        }
        // Reached only after the default lookup failed; outside plugin mode each iteration repeats
        // that same Class.forName lookup.
        for (pluginPkgName in getPluginsPackage()) {
            loadClassObj = loadClass(className, pluginPkgName)
            if (loadClassObj != null) {
                return loadClassObj
            }
        }
        return null
    }

    override fun isPluginSdk(): Boolean {
        return CommonCoreData.getInstance().isPluginSdk
    }

    override fun startActivity(context: Context, intent: Intent, pkgName: String) {
        if (isPluginSdk()) {
            ComponentManager.startActivity(context, intent, pkgName)
        } else {
            context.startActivity(intent)
        }
    }

    @Suppress("SameParameterValue")
    private fun loadClass(loader: ClassLoader?, name: String): Class<*>? {
        try {
            // Catching Throwable also covers linkage errors such as NoClassDefFoundError, so
            // callers only ever see null.
            return if (loader == null) Class.forName(name) else loader.loadClass(name)
        } catch (e: Throwable) {
            Log.i(TAG,
                "Failed to load class[$name] from loader[$loader]", e)
            return null
        }
    }

    companion object {
        private const val TAG = "PluginService"
    }
}
