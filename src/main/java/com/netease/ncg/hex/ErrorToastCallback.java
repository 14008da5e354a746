/*
 * A shared error listener that ignores the error code and shows the message as a toast; INSTANCE
 * is a ready-made shared instance.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public final class ErrorToastCallback implements SimpleHttp.ErrorListener {

    public static final ErrorToastCallback INSTANCE = new ErrorToastCallback();

    @Override
    public final void onError(int code, String msg) {
        EnhanceUtils.showToastText(msg);
    }
}
