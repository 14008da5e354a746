// Stand-in for the downloader API (outside code): the host app's HTTP client for the ad hosts.
package com.ss.android.download.api.config;

import java.util.Map;

public interface IDownloadNetworkFactory {
    void execute(String method, String url, Map<String, Object> params, IHttpCallback callback);

    void postBody(String url, byte[] body, String contentType, int flag, IHttpCallback callback);
}
