package com.netease.ncg.hex

/**
 * Runs the block once the upgrade check has answered, whatever the answer.
 */
class UpgradeCallbackWrapper(private val block: () -> Unit) : UpgradeDialogManager.UpgradeResultCallback {
    override fun onResult(isNewVersion: Boolean, hasUpgrade: Boolean) {
        block()
    }
}
