/*
 * Host environment handed to TicketGuardManager by DouYinOpenApiFactory.initConfig. It supplies
 * the application context from the factory, a logger that forwards to LogUtils.i, and a monitor
 * that turns each event into an OpenEvent and flushes it. Each method first lets PatchProxy return
 * a patched result, and the two anonymous classes do the same with their own redirect fields.
 */
package com.bytedance.sdk.open.douyin;

import android.content.Context;

import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.douyin.hostdepend.event.OpenEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.optional.aweme.Logger2;
import jaldalix.optional.aweme.EventMonitor;
import jaldalix.optional.aweme.HostEnvironment;

import org.json.JSONObject;

public final class HostDependencies implements HostEnvironment {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private, so only this package, such as DouYinOpenApiFactory.initConfig, creates it.
     */
    HostDependencies() {
    }

    @Override
    public Context getApplicationContext() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "40cb039d51ebc2eff0ddf54d1afcfa29");
        if (result != null) {
            return (Context) result.result;
        }
        // Precondition: initConfig must have run, since getApiFactory returns null until it sets
        // the factory.
        return DouYinOpenApiFactory.getApiFactory().getApplicationContext();
    }

    @Override
    public Logger2 getLogger() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "e2e2481d9b561a57a6d89ae9156eedf8");
        if (result != null) {
            return (Logger2) result.result;
        }
        // A new logger object is built on every call; when a patch handles log, LogUtils is
        // skipped.
        return new Logger2() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void log(String tag, String message) {
                if (PatchProxy.proxy(new Object[]{tag, message}, this, changeQuickRedirect, false,
                        "4d9ef014238782005d034f44c6b08ac9") != null) {
                    return;
                }
                LogUtils.i(tag, message);
            }
        };
    }

    @Override
    public EventMonitor getMonitor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "5049cb0d1510cbf8d49dbb59eca262fe");
        if (result != null) {
            return (EventMonitor) result.result;
        }
        // A new monitor is built on every call.
        return new EventMonitor() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onEvent(String event, JSONObject params) {
                if (PatchProxy.proxy(new Object[]{event, params}, this, changeQuickRedirect, false,
                        "fef1dbeeeba21921cf801078c23da6cf") != null) {
                    return;
                }
                // The event name becomes the OpenEvent name, and every key-value pair of params is
                // copied in before the event is built and flushed.
                new OpenEvent.Builder(event)
                        .addKVJsonObject(params)
                        .build()
                        .flush();
            }
        };
    }
}
