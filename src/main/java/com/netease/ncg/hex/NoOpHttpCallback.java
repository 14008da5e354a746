/*
 * Singleton HTTP failure callback that ignores the error code and message; obtain it through
 * INSTANCE, since the constructor is private.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public final class NoOpHttpCallback implements SimpleHttp.FailureCallback {

    public static final NoOpHttpCallback INSTANCE = new NoOpHttpCallback();

    private NoOpHttpCallback() {
    }

    /**
     * 错误回调
     *
     * @param i 错误码
     * @param s 错误信息
     */
    @Override
    public final void onFailure(int i, String s) {
        // no-op
    }

}
