package com.bytedance.sdk.open.aweme.core;

import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;

/**
 * The host's network, through which the SDK sends its requests.
 */
public interface OpenNetworkService extends OpenService {
    IOpenHostNetCall newCall(OpenHostRequest request);
}
