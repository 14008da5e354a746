/*
 * JSON HTTP request for the given URL whose response body is parsed into a MultiBoxUserInfo
 * object.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.gaming.data.MultiBoxUserInfo;
import com.netease.android.cloudgame.network.SimpleHttp;

public final class MultiBoxUserInfoRequest extends SimpleHttp.JsonRequest<MultiBoxUserInfo> {

    public MultiBoxUserInfoRequest(String url) {
        super(url);
    }
}
