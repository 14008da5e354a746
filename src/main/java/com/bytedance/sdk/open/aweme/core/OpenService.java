package com.bytedance.sdk.open.aweme.core;

/**
 * A service the host hands the SDK, kept by OpenServiceManager under its interface.
 */
public interface OpenService {
}
