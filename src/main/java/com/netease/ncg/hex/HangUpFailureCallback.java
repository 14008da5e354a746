/*
 * Shared failure callback for the hang-up request that shows the hang-up-failed error toast and
 * logs the error code and message under the MobileHangUpHandler tag.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.network.SimpleHttp;

public final class HangUpFailureCallback implements SimpleHttp.FailCallback {
    public static final HangUpFailureCallback instance = new HangUpFailureCallback();

    @Override
    public final void onFail(int code, String message) {
        EnhanceUtils.showErrorToast(R.string.gaming_hang_up_failed);
        XLogHelper.errorTagged("MobileHangUpHandler", "startHangUp failed, errCode " + code + ", errMsg " + message);
    }
}
