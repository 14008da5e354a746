/*
 * Shared failure callback for pay confirmation that logs the code and message under the
 * PayConfirmDialog tag and shows the server message as an error toast.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public final class PayConfirmErrorCallback implements SimpleHttp.FailCallback {
    public static final PayConfirmErrorCallback instance = new PayConfirmErrorCallback();

    @Override
    public final void onFail(int code, String message) {
        XLogHelper.errorTagged("PayConfirmDialog", "errCode " + code + ", errMsg " + message);
        EnhanceUtils.showErrorToastText(message);
    }
}
