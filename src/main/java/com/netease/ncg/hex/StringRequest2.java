package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

/**
 * Request whose response is typed as a plain String.
 */
public final class StringRequest2 extends SimpleHttp.Request<String> {
    public StringRequest2(String str) {
        super(str);
    }
}
