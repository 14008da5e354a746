/*
 * Supplies extra key-value data for crash reports through the AttachUserData callback. One map
 * gets build fields, CPU architecture and host version at construction. Each getUserData call then
 * adds root status, common log parameters and channel, plus thread and memory counters for three
 * crash types. The same map object is returned every time, so entries from earlier calls and from
 * addPluginVersions stay in it.
 */
package jaldalix.common.host

import com.ralnevan.insight.AttachUserData
import com.ralnevan.insight.CrashType
import com.bytedance.applog.AppLog
import com.bytedance.applog.Level
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.common.host.framework.util.DeviceInfoUtils

import java.util.HashMap

class CrashUserDataProvider : AttachUserData {

    private val params = HashMap<String, String>()

    init {
        params["git_sha"] = "d5ea81d0c"
        params["git_branch"] = "mirror/22401/master-2824646c"
        params["abi"] = System.getProperty("os.arch") ?: ""
        params["sdkVersion"] = CommonCoreData.getInstance().hostVersion.first
    }

    override fun getUserData(type: CrashType?): Map<String, String> {
        if (type == CrashType.JAVA || type == CrashType.LAUNCH || type == CrashType.NATIVE) {
            addThreadOomInfo()
        }

        addRootInfo()
        addChannelInfo()
        return params
    }

    private fun addChannelInfo() {
        AppLog.putCommonParams(
            CommonCoreData.getInstance().appContext,
            params,
            true,
            Level.L0
        )
        // This runs after putCommonParams, so for local-test builds or a host version containing
        // "alpha" these two keys override any same-named entries already in the map.
        if (AppInfoUtil.isLocalTest(CommonCoreData.getInstance().appContext) || CommonCoreData.getInstance().hostVersion.first.contains("alpha")) {
            params["channel"] = "local_test"
            params["version_name"] = CommonCoreData.getInstance().hostVersion.first
        }
    }

    private fun addRootInfo() {
        params["root"] = DeviceInfoUtils.isRooted().toString()
    }

    private fun addThreadOomInfo() {
        DeviceInfoUtils.getThreadOOMInfo().also {
            params["vmPeak"] = it.vmPeak.toString()
            params["vmSize"] = it.vmSize.toString()
            params["fdCount"] = it.fdCount.toString()
            params["maxFdCount"] = it.maxFdCount.toString()
            params["threadCount"] = it.threadCount.toString()
        }
    }

    /**
     * Plugin keys share the map with the built-in fields, so a plugin named like one of them (e.g.
     * "root") is overwritten on the next getUserData.
     */
    fun addPluginVersions(pluginVersion: Map<String, Int>) {
        for ((k, v) in pluginVersion) {
            params[k] = v.toString()
        }
    }
}
