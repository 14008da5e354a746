/*
 * Routes a click by mode: 0 starts the upgrade work service, registers the dialog manager as a
 * download listener and begins downloading; 1 dismisses the manager's dialog; other modes do
 * nothing.
 */
package com.netease.ncg.hex

import android.view.View
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.enhance.upgrade.UpgradeResponse
import com.netease.android.cloudgame.enhance.upgrade.WorkService

class UpgradeClickListener(private val mode: Int, private val obj1: Any, private val obj2: Any?) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // In this mode obj1 must be an UpgradeDialogManager and obj2 a non-null
                // UpgradeResponse, or the casts throw.
                WorkService.start(v.context, obj2 as UpgradeResponse?)
                (UpgradeApi.INSTANCE as UpgradeApi.PlatformUpgradeMgrIml).listeners.add(obj1 as UpgradeDialogManager)
                (UpgradeApi.INSTANCE as UpgradeApi.PlatformUpgradeMgrIml).startDownload(obj2 as UpgradeResponse, false)
            }
            1 -> {
                (obj1 as UpgradeDialogManager?)!!.dialog?.dismiss()
            }
        }
    }
}
