/*
 * Sends a Share.Request to another app's activity by handing it, along with the configured client
 * key and the caller's SDK name and version, to RemoteActivityStarter.start.
 */
package com.bytedance.sdk.open.aweme.share;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.open.aweme.base.RemoteActivityStarter;
import com.bytedance.sdk.open.tt.ClientConfig;

/**
 * Hands a share request to a Douyin app's share activity.
 */
public class ShareImpl {
    private final ClientConfig config;

    public ShareImpl(Context context, ClientConfig config) {
        this.config = config;
    }

    /**
     * The result is whatever RemoteActivityStarter.start returns. config is read at call time, so
     * it must be non-null here.
     */
    public boolean share(Activity activity, String localEntry, String remotePackage, String remoteActivity,
                         Share.Request req, String remoteAuthEntry, String sdkName, String sdkVersion) {
        return RemoteActivityStarter.start(activity, config.clientKey, req, localEntry, remotePackage,
                remoteActivity, sdkName, sdkVersion);
    }
}
