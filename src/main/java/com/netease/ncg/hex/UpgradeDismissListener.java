/*
 * On dismiss, runs the manager's pending dismiss callback and then clears the field, so a repeated
 * dismiss does nothing. A callback installed during that invocation is cleared as well.
 */
package com.netease.ncg.hex;

import android.content.DialogInterface;

import com.netease.android.cloudgame.enhance.upgrade.UpgradeResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UpgradeDismissListener implements DialogInterface.OnDismissListener {

    public final UpgradeDialogManager manager;

    public UpgradeDismissListener(UpgradeDialogManager manager, UpgradeResponse data) {
        this.manager = manager;
    }

    /**
     * 弹框消失时调用
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        Function0<Unit> cb = this.manager.onDismissCallback;
        if (cb != null) {
            cb.invoke();
            this.manager.onDismissCallback = null;
        }
    }

}
