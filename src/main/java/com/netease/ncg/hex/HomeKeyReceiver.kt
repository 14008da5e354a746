/*
 * Listens for ACTION_CLOSE_SYSTEM_DIALOGS broadcasts and tells the listener a home press happened
 * when the reason extra is homekey, fs_gesture or recentapps.
 */
package com.netease.ncg.hex

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class HomeKeyReceiver(private val listener: AppLifecycleListener) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == intent.action) {
            val reason: String? = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
            // A missing or empty reason is ignored without logging, and any other reason is logged
            // but not passed on.
            if (reason != null && reason.isNotEmpty()) {
                XLogHelper.info(TAG, "onReceive broadcast, reason: $reason")
                if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)
                    || SYSTEM_DIALOG_REASON_GESTURE_KEY.equals(reason)
                    || SYSTEM_DIALOG_REASON_RECENT_APPS.equals(reason)) {
                    listener.onHomeKeyPressed()
                }
            }
        }
    }

    companion object {
        private val TAG: String = "DetectHomeKeyUtil"

        /**
         * The reason extra on the broadcast is read under this key.
         */
        private val SYSTEM_DIALOG_REASON_KEY: String = "reason"

        private val SYSTEM_DIALOG_REASON_HOME_KEY: String = "homekey"

        private val SYSTEM_DIALOG_REASON_GESTURE_KEY: String = "fs_gesture"

        private val SYSTEM_DIALOG_REASON_RECENT_APPS: String = "recentapps"
    }
}
