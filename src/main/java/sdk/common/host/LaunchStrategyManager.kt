/*
 * Turns entries from ConfigProvider's config into runtime objects: crash portrait records and
 * launch tasks. Each launch task pairs a copy of the entry's crash-matching fields with a handler
 * chosen by the entry's strategy type string, plus the configured retry count and the given
 * context. The retry count and timeout fall back to defaults when the config value is not
 * positive. The nested classes are handlers built from each entry's param string.
 */
package sdk.common.host

import android.content.Context
import com.bytedance.ttgame.library.luffy.Luffy
import com.volcengine.zeus.Zeus
import org.json.JSONObject
import java.util.ArrayList

object LaunchStrategyManager {
    // 启动处理类型常量
    private const val DEL_FOLDER_TYPE = "del_folder"
    private const val DEL_FILE_TYPE = "del_file"
    private const val CLEAR_DB_TYPE = "clear_db"
    private const val CLEAR_SETTINGS_TYPE = "clear_settings"
    private const val CLEAR_ALL_TYPE = "clear_all"
    private const val HANDLE_PLUGIN_TYPE = "handle_plugin"
    
    private const val DEFAULT_RETRY_COUNT = 3
    private const val DEFAULT_TIMEOUT_MS = 10000L

    /**
     * 获取崩溃画像
     */
    fun getCrashPortraits(): MutableList<CrashPortraitInfo> {
        // Fields are copied one by one into fresh CrashPortraitInfo objects; a null crashPortraits
        // list yields an empty result.
        val mutableList = mutableListOf<CrashPortraitInfo>()
        ConfigProvider.config().crashPortraits?.forEach {
            val info = CrashPortraitInfo()
            info.processName = it.processName
            info.clazzName = it.clazzName
            info.methodName = it.methodName
            info.threadName = it.threadName
            info.updateVersion = it.updateVersion
            info.detailMessage = it.detailMessage
            info.throwableClassName = it.throwableClassName
            info.osVersion = it.osVersion
            mutableList.add(info)
        }
        return mutableList
    }

    /**
     * 构建启动策略
     */
    fun buildLaunchStrategies(context: Context): List<LaunchTask> {
        // One LaunchTask is built per configured strategy, in config order; a null
        // launchStrategies list yields an empty ArrayList.
        return ConfigProvider.config().launchStrategies?.map {
            val taskInfo = LaunchTaskInfo().apply {
                this.processName = it.processName
                this.clazzName = it.clazzName
                this.methodName = it.methodName
                this.threadName = it.threadName
                this.detailMessage = it.detailMessage
                this.throwableClassName = it.throwableClassName
                this.osVersion = it.osVersion
            }
            
            // An unrecognised strategy type yields a null handler, and the task is still created
            // with it.
            val handler = createStrategy(it.strategyType, it.param)
            LaunchTask(taskInfo, handler, getRetryCount(), context)
        } ?: ArrayList()
    }

    /**
     * 创建启动策略处理器
     */
    private fun createStrategy(strategyType: String, param: String): LaunchHandler? {
        // Each type string selects one handler; only CLEAR_SETTINGS_TYPE wraps its param in a
        // SettingsClearer, and CLEAR_ALL_TYPE ignores param.
        return when (strategyType) {
            DEL_FOLDER_TYPE -> DelFolderHandler(param)
            DEL_FILE_TYPE -> DelFileHandler(param)
            CLEAR_DB_TYPE -> DbClearHandler(param)
            CLEAR_SETTINGS_TYPE -> SettingsClearHandler(SettingsClearer(param))
            CLEAR_ALL_TYPE -> ClearAllHandler()
            HANDLE_PLUGIN_TYPE -> PluginDownloadStrategy(param)
            else -> null
        }
    }

    /**
     * 获取重试次数配置
     */
    fun getRetryCount(): Int {
        val config = ConfigProvider.config()
        // Zero or negative values fall back to the default; for example, retryCount -1 gives 3,
        // while 5 stays 5.
        return config.retryCount.takeIf { it > 0 } ?: DEFAULT_RETRY_COUNT
    }

    /**
     * 获取超时时间配置
     */
    fun getTimeoutMs(): Long {
        val config = ConfigProvider.config()
        // Same rule as the retry count: a timeout of 0 or less becomes 10000 ms.
        return config.timeoutMs.takeIf { it > 0 } ?: DEFAULT_TIMEOUT_MS
    }

    /**
     * 设置下载信息
     */
    class PluginDownloadStrategy(jsonObject: String) : LaunchHandler(
        "DownloadPluginHandler"
    ) {
        var pluginPackageName: String = ""
        var version = 0
        var allowDownload = false

        /**
         * Malformed JSON is swallowed and leaves the defaults (empty package name, version 0,
         * download disallowed); missing keys get the same values from the opt getters. The
         * permission flag is read from the key "isAllow".
         */
        init {
            try {
                val object1 = JSONObject(jsonObject)
                pluginPackageName = object1.optString("pluginPackageName")
                version = object1.optInt("version")
                allowDownload = object1.optBoolean("isAllow")
            } catch (e: Exception) {
                // ignore
            }
        }

        override fun apply(context: Context) {
            // Hands the parsed package name, version and flag to Zeus unchanged each time the
            // handler is applied.
            Zeus.setAllowDownloadPlugin(pluginPackageName, version, allowDownload)
        }

        override fun getInfo(): String {
            return "DownloadPluginHandler"
        }
    }

    /**
     * 设置文件清除器
     */
    class SettingsClearer(private val settingsName:String) : SettingsClearHandler.SettingsClearable {
        override fun execute(): Boolean {
            // Removes the entry named settingsName from the "_gsdk_remote_config_repo" store and
            // reports success unconditionally.
            Luffy.instance.remove("_gsdk_remote_config_repo", settingsName)
            return true
        }
    }
}
