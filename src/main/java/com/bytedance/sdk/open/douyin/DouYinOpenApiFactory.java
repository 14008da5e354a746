/*
 * Entry point of the open SDK, kept in static state. init stores the client-key config that create
 * falls back on, and initConfig stores a factory holding the application context. initConfig also
 * registers the host's image, network, host-info and event services with OpenServiceManager and
 * starts TicketGuardManager. create builds one DouYinOpenApiImpl per activity from the client key.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.api.IOpenConfig;
import com.bytedance.sdk.open.tt.DouYinOpenApiImpl;

import jaldalix.optional.aweme.AccessTokenExtractor;
import jaldalix.optional.aweme.TicketGuardManager;

/**
 * Entry of the open SDK: init with the client key, initConfig with the host's services, then create
 * an API object per activity.
 */
public class DouYinOpenApiFactory {
    /**
     * Set only by init, and only with a non-empty client key; read by the one-argument create.
     */
    private static volatile DouYinOpenConfig sConfig;
    /**
     * Set by initConfig; HostDependencies reads the application context through it.
     */
    private static volatile DouYinOpenApiFactory sApiFactory;

    private Context applicationContext;

    public DouYinOpenApiFactory() {
    }

    /** False when the config or its client key is empty. */
    public static boolean init(DouYinOpenConfig config) {
        if (config == null || TextUtils.isEmpty(config.clientKey)) {
            return false;
        }
        sConfig = config;
        return true;
    }

    /** Registers the host's services and starts ticket-guard signing of token requests. */
    public static void initConfig(Context context, IOpenConfig config) {
        DouYinOpenApiFactory factory = new DouYinOpenApiFactory();
        // Only the application context is kept, so the activity or other context that was passed
        // in is not held here.
        factory.applicationContext = context.getApplicationContext();
        // The factory is published before TicketGuardManager.init below, so HostDependencies can
        // already reach the context if it is asked at that point.
        sApiFactory = factory;
        // With a null config nothing is registered, but ticket guard setup below still runs.
        if (config != null) {
            OpenServiceManager manager = OpenServiceManager.getInst();
            manager.registerService(OpenImageService.class, config.getImageService());
            manager.registerService(OpenNetworkService.class, config.getNetWork());
            manager.registerService(OpenHostInfoService.class, config.getHostInfo());
            manager.registerService(OpenEventService.class, config.getEventService());
        }
        TicketGuardManager.INSTANCE.init(new HostDependencies());
        // AccessTokenExtractor is added as a consumer injector only after the manager has its host
        // environment.
        TicketGuardManager.INSTANCE.addConsumerInjector(AccessTokenExtractor.INSTANCE);
    }

    public static DouYinOpenApiFactory getApiFactory() {
        return sApiFactory;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    /** Null before init. */
    public static DouYinOpenApi create(Activity activity) {
        return create(activity, sConfig);
    }

    /**
     * Null activity, null config or empty client key all yield null instead of an API object.
     */
    public static DouYinOpenApi create(Activity activity, DouYinOpenConfig config) {
        if (activity == null || config == null || TextUtils.isEmpty(config.clientKey)) {
            return null;
        }
        return new DouYinOpenApiImpl(activity, config.clientKey);
    }
}
