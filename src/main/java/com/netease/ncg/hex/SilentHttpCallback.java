/*
 * Singleton HTTP failure callback with an empty onFailure, so request errors are dropped without
 * logging or retry.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public final class SilentHttpCallback implements SimpleHttp.FailureCallback {

    public static final SilentHttpCallback INSTANCE = new SilentHttpCallback();

    private SilentHttpCallback() {
    }

    /**
     * 请求失败， 结果返回错误码和信息
     */
    @Override
    public final void onFailure(int i, String s) {
    }

}
