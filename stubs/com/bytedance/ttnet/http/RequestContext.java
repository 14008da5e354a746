// Stand-in for TTNet (outside code): per-call options; timeouts in milliseconds, 0 keeps the default.
package com.bytedance.ttnet.http;

public class RequestContext {
    public long timeout_connect;
    public long timeout_read;
    public long timeout_write;
    public boolean force_handle_response;
}
