package com.netease.ncg.hex

import android.content.Context
import androidx.annotation.AnyThread

/**
 * Routes install and package queries to the VirtualAppInstaller plugin and checks its isAvailable
 * before each call. When the plugin is not available, callbacks get onInstallFinished(false, -1)
 * and isPackageInstalled returns false.
 */
object VersionUtil {
    /**
     * Volatile, so a write from installFromPath is seen by other threads; it is set true below and
     * nothing here resets it.
     */
    @JvmField
    @Volatile
    var installing = false

    @JvmStatic
    fun isMergeInstallEnabled(): Boolean {
        return PluginManager.getPlugin<VirtualAppInstaller>(VirtualAppInstaller::class.java).isAvailable()
    }

    @JvmStatic
    fun disableMergeInstall() {
        XLogHelper.infoTagged("VAUtil", "disableMergeInstall")
        // Only records a persistent flag under this key.
        SpStore.putBoolean("va_2_install_failed", true)
    }

    @JvmStatic
    fun installFromPath(filePath: String, callback: VirtualAppInstaller.InstallCallback) {
        if (!isMergeInstallEnabled()) {
            if (!isMergeInstallEnabled()) {
                callback.onInstallFinished(false, -1)
                return
            }
        }
        // Set only after the availability check passes, before the plugin starts installing.
        installing = true
        PluginManager.getPlugin<VirtualAppInstaller>(VirtualAppInstaller::class.java).install(filePath, callback)
    }

    @JvmStatic
    @AnyThread
    fun isPackageInstalled(packageName: String): Boolean {
        return if (!isMergeInstallEnabled()) {
            false
        } else PluginManager.getPlugin<VirtualAppInstaller>(VirtualAppInstaller::class.java).isInstalled(packageName)
    }

    @JvmStatic
    fun queryPackage(context: Context, packageName: String, callback: VirtualAppInstaller.InstallCallback?) {
        if (isMergeInstallEnabled()) {
            PluginManager.getPlugin<VirtualAppInstaller>(VirtualAppInstaller::class.java).queryPackage(context, packageName, callback)
        } else if (callback != null) {
            callback.onInstallFinished(false, -1)
        }
    }
}
