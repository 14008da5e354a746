/*
 * Singleton HTTP failure callback that takes no action on the code or message; obtain it through
 * INSTANCE, because the constructor is private.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public final class QuietHttpCallback implements SimpleHttp.FailureCallback {

    public static final QuietHttpCallback INSTANCE = new QuietHttpCallback();

    private QuietHttpCallback() {
    }

    /**
     * 请求失败，结果返回错误码和信息
     *
     * @param i 错误码
     * @param s 错误信息
     */
    @Override
    public final void onFailure(int i, String s) {
        // no-impl
    }

}
