package com.netease.android.cloudgame.mini

import android.content.DialogInterface
import com.netease.ncg.hex.AppPluginInterface
import com.netease.ncg.hex.PluginManager2
object DialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // Notifies the app plugin for any dismissed dialog, whichever one it was.
        PluginManager2.getPlugin(AppPluginInterface::class.java).onDialogDismiss()
    }
}
