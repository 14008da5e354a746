// Stand-in for TTNet (outside code): the Cronet client a host may plug in.
package com.bytedance.frameworks.baselib.network.http.cronet;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.Executor;

public interface ICronetClient {
    void setCronetEngine(Context context, boolean enableQuic, boolean enableHttp2, boolean enableSdch,
                         boolean enableHttpDns, String userAgent, Executor requestFinishedInfoExecutor,
                         boolean forceInit);

    HttpURLConnection openConnection(Context context, String url, boolean enableHttpDns, String userAgent,
                                     Executor requestFinishedInfoExecutor) throws IOException;

    boolean isCronetHttpURLConnection(HttpURLConnection urlConnection);

    void setCronetBootFailureChecker(ICronetBootFailureChecker checker);

    String getCronetVersion();

    void getRequestMetrics(HttpURLConnection urlConnection, Map<String, Object> res);

    int getCronetInternalErrorCode(HttpURLConnection urlConnection);

    interface ICronetBootFailureChecker {
        boolean isCronetBootFailureExpected();
    }
}
