/*
 * Keeps a process-wide map of InitConfig objects that have been marked, so a config can be marked
 * once and later checked. Each method first offers its call to PatchProxy, and a non-null result
 * replaces the local logic.
 */
package jaldalix.optional.applog

import com.bytedance.applog.InitConfig
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object InitConfigRegistry {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    @JvmField
    val registeredConfigs: MutableMap<InitConfig, Boolean> = LinkedHashMap()

    // Returns the existing flag if the config is already known, otherwise marks it and returns Unit.
    @JvmStatic
    fun register(config: InitConfig): Any {
        val proxyResult = PatchProxy.proxy(arrayOf<Any>(config), null, changeQuickRedirect, true, "e3fc3ab57295ba2d3fd9353a194c6f25")
        if (proxyResult != null) return proxyResult.result
        // The first call with a config stores true and returns Unit; a second call with an equal
        // config returns the stored true.
        return registeredConfigs[config] ?: run {
            registeredConfigs[config] = true
            Unit
        }
    }

    @JvmStatic
    fun isRegistered(config: InitConfig): Boolean {
        val proxyResult = PatchProxy.proxy(arrayOf<Any>(config), null, changeQuickRedirect, true, "1e5fcb8f84300d890b06f342d777c0b3")
        if (proxyResult != null) return proxyResult.result as Boolean
        return registeredConfigs[config] ?: false
    }

}
