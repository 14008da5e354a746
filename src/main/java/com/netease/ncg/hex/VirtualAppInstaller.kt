package com.netease.ncg.hex

import android.app.Application
import android.content.Context

/** Installs and queries game packages in the virtual-app space (plugin "va"). */
interface VirtualAppInstaller {
    fun interface InstallCallback {
        fun onInstallFinished(success: Boolean, code: Int)
    }

    fun init(app: Application)
    fun start()
    fun isAvailable(): Boolean
    fun install(filePath: String, callback: InstallCallback)
    fun isInstalled(packageName: String): Boolean
    fun queryPackage(context: Context, packageName: String, callback: InstallCallback?)
}
