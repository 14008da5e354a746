/*
 * Shared failure handler for the group-map settings sync that logs the error code and message
 * under the CustomizeSettingsV2 tag.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public final class SyncGroupMapFailCallback implements SimpleHttp.FailureCallback {

    public static final SyncGroupMapFailCallback INSTANCE = new SyncGroupMapFailCallback();

    @Override
    public final void onFailure(int code, String msg) {
        HexUtils.logFailure("syncGroupMap failure,code ", code, ", msg ", msg, "CustomizeSettingsV2");
    }
}
