/*
 * Pins the availability checks to the full app's package and adds three checks offered only by
 * this subclass, each a fixed type and code passed through isSupportApi.
 */
package com.bytedance.sdk.open.tt;

import android.content.Context;

/**
 * The full Douyin app.
 */
class DouYinAppInfo extends AppInfo {
    static final String PACKAGE_NAME = "com.ss.android.ugc.aweme";

    DouYinAppInfo(Context context) {
        super(context);
    }

    @Override
    String getPackageName() {
        return PACKAGE_NAME;
    }

    boolean isAppSupportVerification() {
        return isSupportApi(1, 6);
    }

    boolean isShareSupportFileProvider() {
        return isSupportApi(2, 10007);
    }

    boolean isSupportShareLunaMusic() {
        return isSupportApi(2, 3);
    }
}
