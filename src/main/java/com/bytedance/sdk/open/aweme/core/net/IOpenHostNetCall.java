/*
 * One request sent through the host's network, which can be run, read back or cancelled.
 */
package com.bytedance.sdk.open.aweme.core.net;

public interface IOpenHostNetCall {
    OpenHostResponse execute();

    OpenHostRequest getRequest();

    void cancel();
}
