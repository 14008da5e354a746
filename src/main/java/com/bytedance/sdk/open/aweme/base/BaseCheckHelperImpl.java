package com.bytedance.sdk.open.aweme.base;

/**
 * Activities of the Douyin apps that the SDK starts, relative to the app's package.
 */
public class BaseCheckHelperImpl {
    public static final String REMOTE_AUTH_ENTRY_ACTIVITY = "openauthorize.AwemeAuthorizedActivity";
    public static final String REMOTE_SHARE_RECORD_ACTIVITY = "openrecord.OpenRecordActivity";
}
