/*
 * Sends a share-to-contact request to another app's activity by passing it and the stored client
 * key to RemoteActivityStarter.start, with a fixed SDK name and version instead of values from the
 * caller.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.base.RemoteActivityStarter;

public class ShareToContactImpl {
    private final String clientKey;

    public ShareToContactImpl(String clientKey) {
        this.clientKey = clientKey;
    }

    public boolean shareToContacts(Activity activity, String localEntry, String remotePackage, String remoteActivity,
                                   ShareToContact.Request req) {
        // Returns whatever start returns, so false can be passed back to the caller.
        return RemoteActivityStarter.start(activity, clientKey, req, localEntry, remotePackage, remoteActivity,
                "opensdk-china-internal", "5.2.2-support-rc");
    }
}
