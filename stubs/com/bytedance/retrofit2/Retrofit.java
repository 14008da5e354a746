// Stand-in for TTNet Retrofit (outside code): turns a service interface into calls that pass through
// the registered interceptors and then go over OkHttp.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.ExtraInfo;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HTTP;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.PUT;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.http.QueryMap;
import com.bytedance.retrofit2.http.Streaming;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedOutput;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public final class Retrofit {
    private final String baseUrl;
    private final List<Interceptor> interceptors;
    private final OkHttpClient client;
    private final List<CallAdapter.Factory> adapterFactories;

    public Retrofit(String baseUrl, List<Interceptor> interceptors, OkHttpClient client) {
        this(baseUrl, interceptors, client, Collections.emptyList());
    }

    public Retrofit(String baseUrl, List<Interceptor> interceptors, OkHttpClient client,
                    List<CallAdapter.Factory> adapterFactories) {
        this.baseUrl = baseUrl;
        this.interceptors = interceptors;
        this.client = client;
        this.adapterFactories = adapterFactories;
    }

    public String baseUrl() {
        return baseUrl;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            if (method.getReturnType() != Call.class) {
                for (CallAdapter.Factory factory : adapterFactories) {
                    CallAdapter<?> adapter = factory.get(method.getGenericReturnType());
                    if (adapter != null) {
                        return adapter.adapt(new SsHttpCall<>(buildRequest(method, args), adapter.responseType(), interceptors, client));
                    }
                }
                throw new UnsupportedOperationException(method + " must return Call");
            }
            Type bodyType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
            return new SsHttpCall<>(buildRequest(method, args), bodyType, interceptors, client);
        });
    }

    private Request buildRequest(Method method, Object[] args) {
        String httpMethod = null;
        String relative = "";
        boolean hasBody = false;
        GET get = method.getAnnotation(GET.class);
        POST post = method.getAnnotation(POST.class);
        PUT put = method.getAnnotation(PUT.class);
        HTTP http = method.getAnnotation(HTTP.class);
        // Only the first of GET, POST, PUT and HTTP found, in that order, is used, and any others
        // are ignored. Retrofit rejects a method that carries more than one HTTP method
        // annotation.
        if (get != null) {
            httpMethod = "GET";
            relative = get.value();
        } else if (post != null) {
            httpMethod = "POST";
            relative = post.value();
            hasBody = true;
        } else if (put != null) {
            httpMethod = "PUT";
            relative = put.value();
            hasBody = true;
        } else if (http != null) {
            httpMethod = http.method();
            relative = http.path();
            hasBody = http.hasBody();
        }
        if (httpMethod == null) {
            throw new IllegalArgumentException(method + " names no HTTP method");
        }
        Request.Builder builder = new Request.Builder();
        List<Header> headers = new ArrayList<>();
        List<String[]> queries = new ArrayList<>();
        TypedOutput body = null;
        Annotation[][] annotations = method.getParameterAnnotations();
        // A parameter with none of the annotations below is skipped without error, where Retrofit
        // rejects a parameter that has no Retrofit annotation.
        for (int i = 0; i < annotations.length; i++) {
            Object arg = args[i];
            for (Annotation a : annotations[i]) {
                if (a instanceof Url) {
                    relative = (String) arg;
                } else if (a instanceof Query) {
                    if (arg != null) {
                        queries.add(new String[]{((Query) a).value(), String.valueOf(arg)});
                    }
                } else if (a instanceof QueryMap) {
                    // A null query map adds nothing here, and a null key or value becomes the text
                    // "null". Retrofit throws for a null map and for null entries.
                    if (arg != null) {
                        for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
                            queries.add(new String[]{String.valueOf(e.getKey()), String.valueOf(e.getValue())});
                        }
                    }
                } else if (a instanceof Body) {
                    // A null body argument is taken as no body, while Retrofit throws when a Body
                    // parameter is null.
                    body = (TypedOutput) arg;
                } else if (a instanceof HeaderList) {
                    if (arg != null) {
                        headers.addAll((List<Header>) arg);
                    }
                } else if (a instanceof ExtraInfo) {
                    builder.extraInfo(arg);
                } else if (a instanceof AddCommonParam) {
                    builder.addCommonParam(Boolean.TRUE.equals(arg));
                }
            }
        }
        HttpUrl.Builder url = HttpUrl.get(resolve(relative)).newBuilder();
        for (String[] q : queries) {
            url.addQueryParameter(q[0], q[1]);
        }
        // A Body argument on a method without a body is dropped here without error. Retrofit
        // rejects a Body parameter on such a method.
        return builder.method(httpMethod, hasBody ? body : null)
                .url(url.build().toString())
                .headers(headers)
                .responseStreaming(method.isAnnotationPresent(Streaming.class))
                .build();
    }

    private String resolve(String relative) {
        if (relative.startsWith("http://") || relative.startsWith("https://")) {
            return relative;
        }
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return relative.isEmpty() ? base + "/" : base + (relative.startsWith("/") ? relative : "/" + relative);
    }
}
