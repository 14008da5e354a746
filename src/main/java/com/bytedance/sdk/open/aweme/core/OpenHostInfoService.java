package com.bytedance.sdk.open.aweme.core;

import android.util.SparseArray;

/**
 * Who the host app is; sent along with the SDK's requests and events.
 */
public interface OpenHostInfoService extends OpenService {
    SparseArray<String> extraInfo();

    String getAppId();

    String getAppName();

    String getChannel();

    String getDeviceId();

    String getInstallId();

    String getUpdateVersionCode();

    String getVersionCode();

    String getVersionName();
}
