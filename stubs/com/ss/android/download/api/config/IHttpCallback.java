// Stand-in for the downloader API (outside code): the answer of one host request.
package com.ss.android.download.api.config;

public interface IHttpCallback {
    void onResponse(String response);

    void onError(Throwable throwable);
}
