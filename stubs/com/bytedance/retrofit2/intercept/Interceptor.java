// Stand-in for TTNet Retrofit (outside code): a step of the request chain.
package com.bytedance.retrofit2.intercept;

import com.bytedance.retrofit2.RetrofitMetrics;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.retrofit2.client.Request;

public interface Interceptor {
    SsResponse<?> intercept(Chain chain) throws Exception;

    interface Chain {
        Request request();

        /** Runs the rest of the chain; network failures pass on unchecked as they were thrown. */
        SsResponse<?> proceed(Request request);

        RetrofitMetrics metrics();
    }
}
