/*
 * Failure callback that logs the code and message under MiniV1Config and then runs the given
 * runnable if one was supplied.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public final class MiniConfigCallback2 implements SimpleHttp.FailCallback {
    public final Runnable callback;

    public MiniConfigCallback2(Runnable runnable) {
        this.callback = runnable;
    }

    @Override
    public final void onFail(int code, String message) {
        HexUtils.logError("query fail,code ", code, ", errMsg ", message, "MiniV1Config");
        Runnable runnable = this.callback;
        if (runnable != null) {
            runnable.run();
        }
    }
}
