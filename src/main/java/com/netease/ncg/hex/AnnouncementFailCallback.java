/*
 * Shared stateless failure handler for the micro-announcements request that only logs the error
 * code and message under the UserInfoView tag.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.network.SimpleHttp;

public final class AnnouncementFailCallback implements SimpleHttp.FailureCallback {

    public static final AnnouncementFailCallback INSTANCE = new AnnouncementFailCallback();

    @Override
    public final void onFailure(int code, String errorMsg) {
        XLogHelper.error("UserInfoView", "getMicroAnnouncements", code, errorMsg);
    }
}
