/*
 * One failure callback class serves two cases, chosen by kind, and both act on the RechargeDialog
 * held as owner. Kind 0 logs the failure, and if the dialog is showing it toasts the message,
 * defaulting to the system-error string, and then dismisses the dialog. Kind 1 refreshes the
 * dialog from the account service's current user info. When no user info is loaded, it shows the
 * same toast instead, without dismissing.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;
import com.netease.android.cloudgame.plugin.pay.R;
import com.netease.android.cloudgame.plugin.pay.dialog.RechargeDialog;
import com.netease.android.cloudgame.utils.ExtFunctionsKt;

public final class RechargeResponseHandler implements SimpleHttp.FailCallback {
    /**
     * Only 0 and 1 are handled, and any other value throws a NullPointerException through throw
     * null.
     */
    public final int kind;
    public final Object owner;

    public RechargeResponseHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onFail(int code, String message) {
        switch (this.kind) {
            case 0:
                XLogHelper.errorTagged("RechargeDialog", "errCode " + code + ", errMsg " + message);
                // A dialog that is no longer showing gets neither the toast nor the dismiss,
                // though the error is still logged.
                if (((RechargeDialog) this.owner).isShowing()) {
                    EnhanceUtils.showErrorToastText(ExtFunctionsKt.emptyToDefault(message, ExtFunctionsKt.getStringById(R.string.common_system_error)));
                    ((RechargeDialog) this.owner).dismiss();
                }
                return;
            case 1:
                UserInfoResponse value = PluginManager.getService("account", UserInfoModelProvider.class).getUserInfoModel().getUserInfoLiveData().getValue();
                if (value == null) {
                    if (((RechargeDialog) this.owner).isShowing()) {
                        EnhanceUtils.showErrorToastText(ExtFunctionsKt.emptyToDefault(message, ExtFunctionsKt.getStringById(R.string.common_system_error)));
                    }
                } else {
                    RechargeDialog.updateUserInfo((RechargeDialog) this.owner, value);
                }
                return;
            default:
                throw null;
        }
    }
}
