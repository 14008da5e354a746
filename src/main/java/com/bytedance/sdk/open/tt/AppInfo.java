/*
 * Answers, for one target app package, whether a feature can be used: a check passes only when
 * PackageManager finds the package installed and finds the activity serving that feature present
 * and exported in it. Subclasses supply just the package name. The feature checks each fix a type
 * and code and go through isSupportApi, except the record-page check, which tests its activity
 * directly. No answer is cached, so every call queries PackageManager again.
 */
package com.bytedance.sdk.open.tt;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.base.BaseCheckHelperImpl;

/**
 * What one Douyin app on the device can do: an API is supported when the app is installed and
 * exports the activity that serves it.
 */
abstract class AppInfo {
    private final Context context;

    AppInfo(Context context) {
        this.context = context;
    }

    abstract String getPackageName();

    /**
     * Auth checks read this method rather than the constant, so a subclass can point them at
     * another activity.
     */
    String getRemoteAuthEntryActivity() {
        return BaseCheckHelperImpl.REMOTE_AUTH_ENTRY_ACTIVITY;
    }

    boolean isAppInstalled() {
        try {
            // Flags 0 ask for no extra package data; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean exports(String relativeActivity) {
        try {
            // The class name is the package name, a dot, then the relative name, so
            // "share.SystemShareActivity" in package P is looked up as
            // P.share.SystemShareActivity; a missing activity and one that is not exported both
            // count as unsupported.
            ActivityInfo info = context.getPackageManager().getActivityInfo(
                    new ComponentName(getPackageName(), getPackageName() + "." + relativeActivity), 0);
            return info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** type 1 auth, 2 share, 3 contacts, 4 mix share, 5 common ability; code is the feature. */
    boolean isSupportApi(int type, int code) {
        if (!isAppInstalled()) {
            return false;
        }
        // Types 2 and 4 test the same activity, so mixed-media share is available exactly when
        // plain share is; a type outside 1 to 5 is never supported.
        switch (type) {
            case 1:
                return exports(getRemoteAuthEntryActivity());
            case 2:
            case 4:
                return exports("share.SystemShareActivity");
            case 3:
                return exports("openshare.ShareToContactsActivity");
            case 5:
                return exports("openability.CommonAbilityActivity");
            default:
                return false;
        }
    }

    boolean isAppSupportAuthorization() {
        return isSupportApi(1, 1);
    }

    boolean isSupportAuthSwitchAccount() {
        return isSupportApi(1, 2);
    }

    boolean isAppSupportShare() {
        return isSupportApi(2, 10003);
    }

    boolean isAppSupportShareToPublish() {
        return isSupportApi(2, 10004);
    }

    boolean isAppSupportShareToImageAlbum() {
        return isSupportApi(2, 10005);
    }

    boolean isAppSupportMixShare() {
        return isSupportApi(4, 1);
    }

    boolean isSupportShareToContact() {
        return isSupportApi(3, 1);
    }

    boolean isSupportShareCardToContact() {
        return isSupportApi(3, 2);
    }

    boolean isSupportCommonAbility(int type) {
        return isSupportApi(5, type);
    }

    boolean isSupportOpenRecordPage() {
        // Uses the same installed-then-exported order as isSupportApi, but names its activity
        // directly.
        return isAppInstalled() && exports(com.bytedance.sdk.open.aweme.base.BaseCheckHelperImpl.REMOTE_SHARE_RECORD_ACTIVITY);
    }
}
