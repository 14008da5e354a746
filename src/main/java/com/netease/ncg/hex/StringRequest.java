/*
 * HTTP request for the given URL whose result type is a plain String.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

/**
 * 字符串类型请求
 */
public final class StringRequest extends SimpleHttp.Request<String> {

    public StringRequest(String url) {
        super(url);
    }
}
