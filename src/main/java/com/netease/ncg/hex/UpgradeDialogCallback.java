/*
 * Adapts an upgrade dialog result to the action listener: confirm calls onConfirm, anything else
 * calls onCancel, and the show flag is ignored.
 */
package com.netease.ncg.hex;

public final class UpgradeDialogCallback implements UpgradeDialogManager.UpgradeResultCallback {

    public final UpgradeDialogManager.UpgradeActionListener callback;

    public UpgradeDialogCallback(UpgradeDialogManager.UpgradeActionListener callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean show, boolean confirm) {
        if (confirm) callback.onConfirm();
        else callback.onCancel();
    }
}
