/*
 * Starts authorization in one of two ways: the request goes to RemoteActivityStarter to open
 * another app's activity, or it is put into the extras of a web activity inside this app.
 */
package com.bytedance.sdk.open.aweme.authorize;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.RemoteActivityStarter;
import com.bytedance.sdk.open.aweme.utils.LogUtils;

/**
 * Starts authorization in a Douyin app or in the SDK's web page.
 */
public class AuthImpl {
    /**
     * Key stamped on every request sent from here, replacing any value the request already had.
     */
    private final String clientKey;

    public AuthImpl(String clientKey) {
        this.clientKey = clientKey;
    }

    public boolean authorizeNative(Activity activity, Authorization.Request req, String remotePackage,
                                   String remoteActivity, String localEntry, String sdkName, String sdkVersion) {
        return RemoteActivityStarter.start(activity, clientKey, req, localEntry, remotePackage, remoteActivity,
                sdkName, sdkVersion);
    }

    /** Opens the web authorization page (webActivity) in this app. */
    public boolean authorizeWeb(Activity activity, Class<?> webActivity, Authorization.Request req) {
        // A missing activity or request, or a request whose checkArgs fails (for
        // Authorization.Request, an empty scope), ends here with nothing started.
        if (activity == null || req == null || !req.checkArgs()) {
            return false;
        }
        // Unlike RemoteActivityStarter.start, this path fills in no callerLocalEntry and adds no
        // SDK name or version.
        req.clientKey = clientKey;
        req.callerPackage = activity.getPackageName();
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        Intent intent = new Intent(activity, webActivity);
        intent.putExtras(bundle);
        // An exception from startActivity, such as one for an activity that can't be found, is
        // logged and reported as false.
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtils.w("AuthImpl", "authorizeWeb failed", e);
            return false;
        }
    }
}
