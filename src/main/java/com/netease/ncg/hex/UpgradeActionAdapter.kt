package com.netease.ncg.hex

/**
 * Turns an upgrade check result into the action listener's calls: an upgrade on offer confirms,
 * anything else cancels.
 */
class UpgradeActionAdapter(private val listener: UpgradeDialogManager.UpgradeActionListener) :
    UpgradeDialogManager.UpgradeResultCallback {
    override fun onResult(isNewVersion: Boolean, hasUpgrade: Boolean) {
        if (hasUpgrade) listener.onConfirm() else listener.onCancel()
    }
}
