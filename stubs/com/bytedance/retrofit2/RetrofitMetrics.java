// Stand-in for TTNet Retrofit (outside code): timings recorded for one call.
package com.bytedance.retrofit2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RetrofitMetrics {
    public long requestVerifyDuration;
    public final Map<String, Long> requestInterceptDuration = new ConcurrentHashMap<>();
}
