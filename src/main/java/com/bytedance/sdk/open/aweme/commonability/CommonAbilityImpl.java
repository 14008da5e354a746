/*
 * Sends a common ability request to another app's activity through RemoteActivityStarter, stamped
 * with the client key given at construction.
 */
package com.bytedance.sdk.open.aweme.commonability;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.open.aweme.base.RemoteActivityStarter;

public class CommonAbilityImpl {
    private final String clientKey;

    public CommonAbilityImpl(Context context, String clientKey) {
        this.clientKey = clientKey;
    }

    /**
     * False when the activity or request is null or the other activity can't be started;
     * localEntry may be given relative to this app's package.
     */
    public boolean open(Activity activity, String localEntry, String remotePackage, String remoteActivity,
                        CommonAbility.Request req, String sdkName, String sdkVersion) {
        return RemoteActivityStarter.start(activity, clientKey, req, localEntry, remotePackage, remoteActivity,
                sdkName, sdkVersion);
    }
}
