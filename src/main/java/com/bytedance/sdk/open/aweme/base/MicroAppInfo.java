/*
 * Carries a mini app's id, title, address and description through a Bundle; unserialize is the
 * static counterpart of serialize and builds a new object.
 */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

/**
 * A mini app linked from the shared video.
 */
public class MicroAppInfo {
    private static final String KEY_ID = "_aweme_open_sdk_params_micro_app_id";
    private static final String KEY_TITLE = "_aweme_open_sdk_params_micro_app_title";
    private static final String KEY_URL = "_aweme_open_sdk_params_micro_app_url";
    private static final String KEY_DESC = "_aweme_open_sdk_params_micro_app_desc";

    public String appId;
    public String appTitle;
    public String appUrl;
    public String description;

    public void serialize(Bundle bundle) {
        // Null fields are written as null values under their keys.
        bundle.putString(KEY_ID, appId);
        bundle.putString(KEY_TITLE, appTitle);
        bundle.putString(KEY_URL, appUrl);
        bundle.putString(KEY_DESC, description);
    }

    public static MicroAppInfo unserialize(Bundle bundle) {
        // The id decides presence: a bundle without it gives null even when the other keys are
        // set, so an info serialized with a null appId reads back as null.
        if (bundle.getString(KEY_ID) == null) {
            return null;
        }
        MicroAppInfo info = new MicroAppInfo();
        info.appId = bundle.getString(KEY_ID);
        info.appTitle = bundle.getString(KEY_TITLE);
        info.appUrl = bundle.getString(KEY_URL);
        info.description = bundle.getString(KEY_DESC);
        return info;
    }
}
