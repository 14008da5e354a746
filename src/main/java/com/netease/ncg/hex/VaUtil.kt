package com.netease.ncg.hex

import android.content.Context

/** Merge install: the full game installed into the virtual-app space (plugin "va"). */
object VaUtil {
    private fun va(): VirtualAppInstaller = PluginManager.getPlugin(VirtualAppInstaller::class.java)

    @JvmStatic
    fun isMergeInstallEnabled(): Boolean = va().isAvailable()

    @JvmStatic
    fun isPackageInstalled(packageName: String): Boolean = va().isInstalled(packageName)

    @JvmStatic
    fun queryPackage(context: Context, packageName: String, callback: VirtualAppInstaller.InstallCallback?) {
        va().queryPackage(context, packageName, callback)
    }
}
