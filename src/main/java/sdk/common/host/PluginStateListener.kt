/*
 * Moves zeus plugin state changes onto ZeusManager's work thread as PluginStateTask jobs, and
 * drops any event without a package name.
 */
package sdk.common.host

import com.volcengine.zeus.ZeusPluginStateListener

internal class PluginStateListener : ZeusPluginStateListener() {
    override fun onStateChangeOnCurThread(
        pkgName: String?,
        eventType: Int,
        vararg objects: Any?
    ) {
        pkgName?.let {
            ZeusManager.workThread.submit(PluginStateTask(pkgName, eventType, objects))
        }
    }
}
