/*
 * A SimpleHttp request typed to UserInfoResponse that passes its single string argument straight
 * to the base constructor.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;

public final class UserInfoRequest extends SimpleHttp.Request<UserInfoResponse> {
    public UserInfoRequest(String str) {
        super(str);
    }
}
