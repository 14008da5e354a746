/*
 * Forwards any dialog dismissal to the app plugin from PluginManager, ignoring which dialog it
 * was, so one shared object can serve any dialog.
 */
package com.netease.android.cloudgame.mini

import android.content.DialogInterface
import com.netease.ncg.hex.AppPluginInterface
import com.netease.ncg.hex.PluginManager
object DialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        PluginManager.getPlugin(AppPluginInterface::class.java).onDialogDismiss()
    }
}
