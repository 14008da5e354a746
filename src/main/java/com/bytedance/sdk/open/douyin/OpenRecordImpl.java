/*
 * Opens another app's record page by passing an OpenRecord.Request and the client key stored at
 * construction to RemoteActivityStarter.start.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.base.RemoteActivityStarter;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

public class OpenRecordImpl {
    private final String clientKey;

    public OpenRecordImpl(String clientKey) {
        this.clientKey = clientKey;
    }

    public void openRecordPage(Activity activity, String localEntry, String remotePackage, String remoteActivity,
                               OpenRecord.Request req, String sdkName, String sdkVersion) {
        // The boolean from start is not returned, so this method gives the caller no success
        // signal.
        RemoteActivityStarter.start(activity, clientKey, req, localEntry, remotePackage, remoteActivity, sdkName,
                sdkVersion);
    }
}
