// Stand-in for TTNet (outside code): services built on one shared OkHttp client, with process-wide
// interceptors run in the order they were added.
package com.bytedance.ttnet.utils;

import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.intercept.Interceptor;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

public final class RetrofitUtils {
    private static final List<Interceptor> sInterceptors = new CopyOnWriteArrayList<>();
    private static final OkHttpClient sClient = new OkHttpClient();
    private static final Map<String, String> sUrlDispatch = new ConcurrentHashMap<>();

    private RetrofitUtils() {
    }

    public static void addInterceptor(Interceptor interceptor) {
        if (interceptor != null && !sInterceptors.contains(interceptor)) {
            sInterceptors.add(interceptor);
        }
    }

    /** A setting: requests whose URL starts with from go to to instead (e.g. a host moved to a local server). */
    public static void setUrlDispatch(String from, String to) {
        if (to == null) {
            sUrlDispatch.remove(from);
        } else {
            sUrlDispatch.put(from, to);
        }
    }

    public static String dispatchUrl(String url) {
        for (Map.Entry<String, String> e : sUrlDispatch.entrySet()) {
            if (url.startsWith(e.getKey())) {
                return e.getValue() + url.substring(e.getKey().length());
            }
        }
        return url;
    }

    public static Retrofit getSsRetrofit(String baseUrl) {
        return new Retrofit(baseUrl, sInterceptors, sClient);
    }

    public static <S> S createSsService(String baseUrl, Class<S> service) {
        return getSsRetrofit(baseUrl).create(service);
    }
}
