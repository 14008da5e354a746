/*
 * A SimpleHttp request built from one string and typed with TokenResponse.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public final class ConfigRequest extends SimpleHttp.Request<TokenResponse> {
    public ConfigRequest(String str) {
        super(str);
    }
}
