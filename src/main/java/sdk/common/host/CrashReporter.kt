/*
 * Sets up crash monitoring. init gathers host and plugin versions from CommonCoreData, crash
 * filters from MonitorSettings and environment values from ApmDeviceIdHelper into one MonitorCrash
 * config, then keeps the instance it returns. reportError sends custom errors through that
 * instance, so it has an effect only after init. Page view tags include each plugin version under
 * a shortened key, and MonitorDynamicParams supplies device and user ids when the SDK asks for
 * them.
 */
package sdk.common.host

import android.content.Context
import com.bytedance.applog.AppLog
import com.ralnevan.insight.MonitorCrash
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import jaldalix.common.host.CrashUserDataProvider

internal object CrashReporter {

    /**
     * Stays null until init runs; until then reportError drops every error without a trace.
     */
    private var monitorCrash: MonitorCrash? = null
    /**
     * One provider is kept for the object's lifetime; each init adds the current plugin versions
     * to it before passing it as custom data.
     */
    private var pluginData = CrashUserDataProvider()

    fun startSdk(context: Context) {
        init(context)
    }

    fun init(context: Context) {
        val monitorSettings: MonitorSettings = MonitorSettings.load()

        // 从 CommonCoreData 读取各插件版本
        val pluginVersions = CommonCoreData.getInstance().getAllPluginVersion()
        pluginData.addPluginVersions(pluginVersions)

        // keyWords and soList are spread from MonitorSettings arrays; versionCode takes the second
        // host version element and versionName the first.
        val commonConfig = MonitorCrash.Config.sdk(234224.toString())
            .token("YOUR_APM_TOKEN")
            .versionCode(CommonCoreData.getInstance().getHostVersion().second)
            .versionName(CommonCoreData.getInstance().getHostVersion().first)
            .keyWords(*monitorSettings.apmSettings.crashPackageNames)
            .soList(*monitorSettings.apmSettings.crashSoList)
            .channel(ApmDeviceIdHelper.getEnvironmentName(context))
            .debugMode(ApmDeviceIdHelper.isDebugEnabled(context))
            .dynamicParams(MonitorDynamicParams())
            .customData(pluginData)
            .pageViewTags(buildPageViewTags())
            .build()

        monitorCrash = MonitorCrash.initSDK(
            if (context.applicationContext == null) CommonCoreData.getInstance().appContext else context,
            commonConfig
        )
    }

    /**
     * 构建 page_view_tags
     */
    private fun buildPageViewTags(): Map<String, String> {
        val tags = mutableMapOf<String, String>()
        // A missing appId, env or host name becomes an empty string.
        tags["appid"] = CommonCoreData.getInstance().config?.appId ?: ""
        tags["osdk_env"] = CommonCoreData.getInstance().env ?: ""
        tags["common_host_name"] = CommonCoreData.getInstance().hostVersion?.first ?: ""
        tags["common_host_code"] = CommonCoreData.getInstance().hostVersion?.second.toString()

        // 插件版本（p_vc_ 前缀）
        val pluginVersions = CommonCoreData.getInstance().getAllPluginVersion()
        // Only keys that contain PLUGIN_PREFIX contribute, and replace swaps every occurrence of
        // the prefix in the key.
        if (pluginVersions != null && pluginVersions.isNotEmpty()) {
            for ((key, value) in pluginVersions) {
                if (key != null && value != null && key.contains(PLUGIN_PREFIX)) {
                    // Maps "jaldalix.plugin.pay" to "p_vc_pay"; entries with null parts or no prefix
                    // are skipped.
                    tags[key.replace(PLUGIN_PREFIX, PLUGIN_VERSION_PREFIX)] = value.toString()
                }
            }
        }

        return tags
    }

    /**
     * 上报自定义错误
     */
    fun reportError(
        message: String,
        errorType: String?,
        throwable: Throwable
    ) {
        monitorCrash?.reportCustomErr(message, errorType ?: "", throwable)
    }

    /**
     * IDynamicParams 实现
     * did 从 AppLog 读取，user_id 从 CommonCoreData 读取
     */
    private class MonitorDynamicParams : MonitorCrash.Config.IDynamicParams {

        /**
         * Unlike the cloud SDK's params, this returns AppLog's did as is, possibly null, with no
         * appId prefix or fallback.
         */
        override fun getDid(): String? {
            val aid = 234224.toString()
            return AppLog.getInstance(aid)?.did
        }

        override fun getUserId(): String {
            return CommonCoreData.getInstance().userUniqueId
        }
    }

    private const val PLUGIN_PREFIX = "jaldalix.plugin."
    private const val PLUGIN_VERSION_PREFIX = "p_vc_"
}
