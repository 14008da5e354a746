/*
 * Test helper that connects the open SDK to a local passport server and records each event the SDK
 * emits. The constructor initializes dynamic resources, routes the open-platform host to the
 * server and installs a config whose event service fills events and eventCodes. close removes the
 * routing, and await drives the Robolectric main looper until a test condition holds.
 */
package com.bytedance.sdk.open;

import android.app.Activity;
import android.util.SparseArray;

import com.bytedance.sdk.open.aweme.adapter.ttnet.OpenNetworkTTNetServiceImpl;
import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.IOpenConfig;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host app's part for the open SDK in tests: resources by name, the client key, the TTNet
 * network pointed at the passport stand-in, and an event log.
 */
public final class OpenSdkHost {
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** Each event with its "code" parameter, e.g. "bd_ticket_guard_client_data 4001". */
    public final List<String> eventCodes = new CopyOnWriteArrayList<>();

    public OpenSdkHost(Activity activity, PassportStandIn passport) {
        DynamicR.init(activity);
        // Requests to the open-platform host go to the local server's base URL until close clears
        // this mapping.
        RetrofitUtils.setUrlDispatch("https://open.douyin.com", passport.baseUrl());
        DouYinOpenApiFactory.init(new DouYinOpenConfig("ck"));
        DouYinOpenApiFactory.initConfig(activity, new IOpenConfig() {
            @Override
            public OpenImageService getImageService() {
                // No image or host-info service is supplied; only the network and event services
                // are set.
                return null;
            }

            @Override
            public OpenNetworkService getNetWork() {
                return new OpenNetworkTTNetServiceImpl();
            }

            @Override
            public OpenHostInfoService getHostInfo() {
                return null;
            }

            @Override
            public OpenEventService getEventService() {
                return (event, params) -> {
                    events.add(event);
                    // optInt gives 0 when params has no code, so such an event is logged as "name
                    // 0".
                    eventCodes.add(event + " " + params.optInt("code"));
                };
            }
        });
    }

    public void close() {
        // Passing null removes the mapping, so later tests do not reach a stopped server.
        RetrofitUtils.setUrlDispatch("https://open.douyin.com", null);
    }

    /** Runs the main looper until the condition holds (background requests finish), at most 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs the callbacks that background work posted to the main thread, and
            // only then is the condition checked.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
