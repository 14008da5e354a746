package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;

/**
 * The services the host app lends the SDK; any may be null.
 */
public interface IOpenConfig {
    OpenImageService getImageService();

    OpenNetworkService getNetWork();

    OpenHostInfoService getHostInfo();

    OpenEventService getEventService();
}
