package com.netease.ncg.hex

import android.app.Activity
import android.content.Context
import android.view.View

/**
 * Buttons of the notification-permission prompt: 0 closes it, 1 closes it and never asks again.
 */
class NotifyPermissionClickListener(private val action: Int, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (action == 1) {
            activity.getSharedPreferences("enhance_notify", Context.MODE_PRIVATE).edit().putBoolean("snp", true).apply()
        }
        activity.finish()
    }
}
