/*
 * JSON HTTP request for the given URL whose response parses as PayOrder.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public final class DataRequest extends SimpleHttp.JsonRequest<PayOrder> {

    public DataRequest(String url) {
        super(url);
    }
}
