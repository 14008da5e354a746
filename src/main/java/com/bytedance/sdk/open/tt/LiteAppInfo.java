/*
 * Pins the availability checks to the lite app's package; it adds no checks of its own.
 */
package com.bytedance.sdk.open.tt;

import android.content.Context;

/**
 * The lite Douyin app.
 */
class LiteAppInfo extends AppInfo {
    static final String PACKAGE_NAME = "com.ss.android.ugc.aweme.lite";

    LiteAppInfo(Context context, ClientConfig config) {
        super(context);
    }

    @Override
    String getPackageName() {
        return PACKAGE_NAME;
    }
}
