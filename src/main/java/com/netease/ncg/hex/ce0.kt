package com.netease.ncg.hex

import android.app.Application
import android.content.Context

/**
 * The virtual-app engine plugin ("va"), loaded by name at start. The engine itself (native code
 * running other apps) is not part of this build: it reports itself unavailable and installs
 * nothing.
 */
class ce0 : Plugin(), VirtualAppInstaller {
    override fun init() {
    }

    override fun init(app: Application) {
    }

    override fun start() {
    }

    override fun isAvailable(): Boolean = false

    override fun install(filePath: String, callback: VirtualAppInstaller.InstallCallback) {
        callback.onInstallFinished(false, -1)
    }

    override fun isInstalled(packageName: String): Boolean = false

    override fun queryPackage(context: Context, packageName: String, callback: VirtualAppInstaller.InstallCallback?) {
        callback?.onInstallFinished(false, -1)
    }
}
