/*
 * Tracks the plugins that the forced-update settings list as pending. It shows an update notice
 * once every one of them has been reported and at least one report was an unload. Load and unload
 * notifications are posted to the main looper, so they call removeUpdateEntry there. The singleton
 * is built lazily under a lock.
 */
package sdk.common.host

import android.os.Looper
import com.bytedance.common.utility.Logger
import com.bytedance.ttgame.tob.common.host.framework.popup.PopupManager

internal class UpdateNoticeManager private constructor() {

    /**
     * This is read once, when the singleton is built. A null or non-ArrayList result leaves it
     * null, and then each removal only logs.
     */
    private val updatePluginList: ArrayList<PluginInfo>? = ForceUpdateSettings.load()
        ?.updatePluginList as? ArrayList<PluginInfo>

    /**
     * Once a matching unload report sets this, it stays true; nothing here resets it.
     */
    private var noticePending = false

    private var mainHandler: android.os.Handler = android.os.Handler(Looper.getMainLooper())

    companion object {
        private const val TAG = "UpdateNoticeManager"

        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UpdateNoticeManager() }

        fun getInstance(): UpdateNoticeManager {
            return instanceLazy.value
        }
    }

    fun removeUpdateEntry(
        packageName: String?,
        pluginCode: Int,
        isLoaded: Boolean
    ) {
        Logger.d(TAG, "plugin version code is " + pluginCode)
        Logger.d(TAG, "package name is " + packageName)
        Logger.d(TAG, "loaded type is " + isLoaded)

        if (updatePluginList == null) {
            Logger.d(TAG, "updatePluginList is null")
        }

        updatePluginList?.let {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()

                if (entry.packageName == packageName && entry.pluginCode == pluginCode) {
                    if (!isLoaded) {
                        noticePending = true
                    }

                    iterator.remove()

                    // For example, the list holds A and B. An unload of B sets the flag, and a
                    // load of A then empties the list, so the notice shows. If both had loaded, no
                    // notice would show.
                    if (noticePending && it.isEmpty()) {
                        showUpdateNotice()
                    }
                }
            }
        }

    }

    private fun showUpdateNotice() {
        PopupManager.addPopupWindow(99, UpdateNoticePopup())
    }

    fun notifyPluginLoaded(packageName: String?, pluginCode: Int) {
        mainHandler.post {
            removeUpdateEntry(packageName, pluginCode, true)
        }
    }

    fun notifyPluginUnloaded(packageName: String?, pluginCode: Int) {
        mainHandler.post {
            removeUpdateEntry(packageName, pluginCode, false)
        }
    }
}
