package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

/**
 * A failure that needs no handling beyond the log.
 */
public final class DefaultFailCallback implements SimpleHttp.FailCallback {
    public static final DefaultFailCallback INSTANCE = new DefaultFailCallback();

    @Override
    public void onFail(int code, String msg) {
        XLogHelper.errorTagged("DefaultFailCallback", "request failed, code " + code + ", msg " + msg);
    }
}
