package com.netease.android.cloudgame.enhance.upgrade

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.netease.ncg.hex.UpgradeApi
import com.netease.ncg.hex.XLogHelper

/**
 * Keeps the process running while the upgrade APK downloads; stops once the download succeeds or
 * fails.
 */
class WorkService : Service(), UpgradeApi.UpgradeListener {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        manager.listeners.add(this)
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        manager.listeners.remove(this)
        super.onDestroy()
    }

    override fun onProgress(current: Long, total: Long) {}

    override fun onPaused() {}

    override fun onResumed() {}

    override fun onUpgradeAvailable(response: UpgradeResponse) {}

    override fun onDownloadSuccess() {
        stopSelf()
    }

    override fun onError(code: Int, errorString: String) {
        stopSelf()
    }

    companion object {
        private val manager: UpgradeApi.PlatformUpgradeMgrIml
            get() = UpgradeApi.INSTANCE as UpgradeApi.PlatformUpgradeMgrIml

        @JvmStatic
        fun start(context: Context, info: UpgradeResponse?) {
            XLogHelper.info("WorkService", "start upgrade download ${info?.downloadUrl}")
            try {
                context.startService(Intent(context, WorkService::class.java))
            } catch (e: Exception) {
                XLogHelper.error("WorkService", e)
            }
        }
    }
}
