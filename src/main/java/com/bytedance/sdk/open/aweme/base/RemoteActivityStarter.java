package com.bytedance.sdk.open.aweme.base;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

/**
 * Starts an activity of the other app with a request in its extras; the other app answers to the
 * caller's local entry activity.
 */
public final class RemoteActivityStarter {
    public static final String KEY_SDK_NAME = "_aweme_open_sdk_params_sdk_name";
    public static final String KEY_CALLER_ID = "_bytedance_params_caller_id";
    public static final String KEY_SDK_VERSION = "_aweme_open_sdk_params_sdk_version";

    private RemoteActivityStarter() {
    }

    /**
     * localEntry and remoteActivity may be relative to their package ("douyinapi.X"); false when
     * the activity is missing or the other app can't be reached.
     */
    public static boolean start(Activity activity, String clientKey, BaseReq req, String localEntry,
                                String remotePackage, String remoteActivity, String sdkName, String sdkVersion) {
        if (activity == null || req == null || !req.checkArgs()) {
            return false;
        }
        req.clientKey = clientKey;
        req.callerPackage = activity.getPackageName();
        if (req.callerLocalEntry == null || req.callerLocalEntry.isEmpty()) {
            req.callerLocalEntry = qualify(activity.getPackageName(), localEntry);
        }
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        bundle.putString(KEY_SDK_NAME, sdkName);
        bundle.putString(KEY_SDK_VERSION, sdkVersion);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(remotePackage, qualify(remotePackage, remoteActivity)));
        intent.putExtras(bundle);
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.w("RemoteActivityStarter", "start failed", e);
            return false;
        }
    }

    /**
     * Sends a response to the caller's entry activity (callerLocalEntry, else
     * "douyinapi.DouYinEntryActivity" in the caller's package); false when it can't be started.
     */
    public static boolean deliver(Context context, String callerPackage, String callerLocalEntry, BaseResp resp,
                                  String callerId) {
        if (context == null || resp == null) {
            return false;
        }
        String pkg = TextUtils.isEmpty(callerPackage) ? context.getPackageName() : callerPackage;
        String entry = TextUtils.isEmpty(callerLocalEntry) ? "douyinapi.DouYinEntryActivity" : callerLocalEntry;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(KEY_CALLER_ID, callerId);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(pkg, qualify(pkg, entry)));
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.w("RemoteActivityStarter", "deliver failed", e);
            return false;
        }
    }

    /** A full class name ("a.b.C") stays; a name relative to the package ("douyinapi.X") gets it in front. */
    public static String qualify(String pkg, String name) {
        return name.indexOf('.') != name.lastIndexOf('.') ? name : pkg + "." + name;
    }
}
