/*
 * Starts a Douyin authorization from a single shared manager. init copies a Douyin key from the
 * host's client-key JSON into a static field, which getDouyinKey then reads. authorize can first
 * set up the Douyin open SDK with an app key and with network, host-info and event services backed
 * by the host. It then stores the caller's callback, which getAuthCallback returns later, and
 * sends a request through the SDK. Each public method first calls PatchProxy.proxy, and a non-null
 * result replaces the normal body.
 */
package jaldalix.optional.aweme;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import com.bytedance.applog.AppLog;
import com.bytedance.sdk.open.aweme.adapter.ttnet.OpenNetworkTTNetServiceImpl;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.api.IOpenConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil;
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthCallback;
import com.google.gson.JsonObject;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public class DouYinAuthManager {
    /**
     * Only the most recent callback is kept, so a second authorize call replaces the first one's
     * callback.
     */
    private AwemeAuthCallback authCallback;
    /**
     * Passed to each PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Static, so it is shared by every caller, and it is written only by init. It stays null until
     * init finds the key.
     */
    private static String douyinKey;
    /**
     * Set as callerLocalEntry on every authorization request.
     */
    private static final String ENTRY_ACTIVITY_CLASS ="com.bytedance.ttgame.tob.optional.aweme.impl.activity.DouYinEntryActivity";
    /**
     * The key looked up in the client-key JSON. The read in init repeats the same literal instead
     * of using this constant.
     */
    private static final String DOUYIN_KEY = "douyin_key";

    /**
     * The JVM initializes the holder class on its first access, so INSTANCE is created lazily and
     * exactly once without explicit locking.
     */
    public static class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final DouYinAuthManager INSTANCE = new DouYinAuthManager();

        private SingletonHolder() {}
    }

    public static DouYinAuthManager getInstance() {
        PatchProxyResult r = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "27f4b476c2bc3b74d5233813e6c7aba0");
        // A non-null proxy result is returned in place of the holder's instance.
        return r != null ? (DouYinAuthManager) r.result : SingletonHolder.INSTANCE;
    }

    public void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1be34d9b4b074c77709b998594b9b0e7") != null) {
            return;
        }
        JsonObject extra = ServiceManager.getService(ICoreDataService.class).getConfig().clientKey;
        // If the client-key JSON is null or has no douyin_key entry, douyinKey keeps its earlier
        // value, which is null if it was never set.
        if (extra != null && extra.has(DOUYIN_KEY)) {
            douyinKey = extra.get("douyin_key").getAsString();
        }
    }

    public String getDouyinKey() {
        // Maps the unset state to an empty string, so callers never get null.
        return douyinKey == null ? "" : douyinKey;
    }


    /**
     * SDK setup happens only when douYinAppKey is non-empty. With an empty key the request relies
     * on whatever factory setup already exists. The callback is stored even when no request can be
     * sent.
     */
    public void authorize(final Activity activity, String scope, AwemeAuthCallback authCallback, String douYinAppKey) {
        if (PatchProxy.proxy(new Object[]{activity, scope, authCallback, douYinAppKey}, this, changeQuickRedirect, false, "1b0b8fabf7fdef7529d3908dd0da1764") != null) {
            return;
        }
        if (!TextUtils.isEmpty(douYinAppKey)) {
            DouYinOpenApiFactory.init(new DouYinOpenConfig(douYinAppKey));
            // The config supplies host-side services to the SDK. Its anonymous classes capture
            // activity, so the config holds a reference to that activity.
            DouYinOpenApiFactory.initConfig(activity, new IOpenConfig() {
                public static ChangeQuickRedirect changeQuickRedirect;


                @Override
                public OpenImageService getImageService() {
                    // No image service is offered to the SDK.
                    return null;
                }

                @Override
                public OpenNetworkService getNetWork() {
                    PatchProxyResult r = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7104ccfb76a9bda1ccd7ac199e58dd61");
                    // A new network service instance is created on each call.
                    return r != null ? (OpenNetworkService) r.result : new OpenNetworkTTNetServiceImpl();
                }


                @Override
                public OpenHostInfoService getHostInfo() {
                    PatchProxyResult r = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "2858af7023da88fa511a13fbbc2afb4b");
                    // Returns a new host-info object on every call, and its values are read at
                    // call time rather than when authorize ran.
                    return r != null ? (OpenHostInfoService) r.result : new OpenHostInfoService() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public SparseArray<String> extraInfo() {
                            // No extra host info is supplied.
                            return null;
                        }

                        @Override
                        public String getAppId() {
                            return "YOUR_APP_ID";
                        }

                        @Override
                        public String getAppName() {
                            PatchProxyResult r = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "89aea3a685590e16f2287087029cfecf");
                            // The app name comes from the activity captured by authorize.
                            return r != null ? (String) r.result : AppInfoUtil.getAppName(activity);
                        }

                        @Override
                        public String getChannel() {
                            PatchProxyResult r = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "03b31650967e1dba78b7a0f85c65387d");
                            // Reports "local_test" when AppInfoUtil.isLocalTest is true for the
                            // activity, and "osdk" otherwise.
                            return r != null ? (String) r.result : AppInfoUtil.isLocalTest(activity) ? "local_test" : "osdk";
                        }

                        @Override
                        public String getDeviceId() {
                            PatchProxyResult r = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e658d26cda275b8a41d0b61928701146");
                            // The device id sent is not the raw AppLog id but the decimal string
                            // of its long hash from HashUtil.longHashCode.
                            return r != null ? (String) r.result : String.valueOf(HashUtil.longHashCode(AppLog.getDid()));
                        }

                        @Override
                        public String getInstallId() {
                            PatchProxyResult r = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "db97883a41b768afd18f43e685454246");
                            // The install id is passed through unchanged.
                            return r != null ? (String) r.result : AppLog.getIid();
                        }

                        @Override
                        public String getUpdateVersionCode() {
                            PatchProxyResult r = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9940c3da8f89f778992c2104b7e01908");
                            // Reads the second element of the host version pair, just as
                            // getVersionCode does, so the two values are always equal.
                            // String.valueOf turns a null element into the text "null".
                            return r != null ? (String) r.result : String
                                    .valueOf((Object) ServiceManager.getService(ICoreDataService.class).getHostVersion().second);
                        }

                        @Override
                        public String getVersionCode() {
                            PatchProxyResult r = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "966e961a93147e2b0dbba1539cb666ba");
                            return r != null ? (String) r.result : String
                                    .valueOf((Object) ServiceManager.getService(ICoreDataService.class).getHostVersion().second);
                        }

                        @Override
                        public String getVersionName() {
                            PatchProxyResult r = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f47c906d9a74f536fa918de94fa78d0b");
                            // The version name is the first element of the pair, cast rather than
                            // converted, so a null stays null.
                            return r != null ? (String) r.result : (String) ServiceManager.getService(ICoreDataService.class).getHostVersion().first;
                        }
                    };
                }

                @Override
                public OpenEventService getEventService() {
                    PatchProxyResult r = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "552d364867ef9f6068f620ffb5bb7ded");
                    // Forwards the SDK's tracking events to the host logger.
                    return r != null ? (OpenEventService) r.result : new OpenEventService() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        //发送埋点数据
                        @Override
                        public void sendEventV3(String event, JSONObject params) {
                            if (PatchProxy.proxy(new Object[]{event, params}, this, changeQuickRedirect, false, "c0d8863f476ed8eefae5502cda5ef112") != null) {
                                return;
                            }
                            // The event name and params are passed to sendLog unchanged.
                            ServiceManager.getService(ICoreDataService.class).sendLog(false, event, params);
                        }
                    };
                }
            });
        }
        // The callback is stored before the request is sent, so it is already in place when a
        // result comes back.
        setAuthCallback(authCallback);
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);
        Authorization.Request request = new Authorization.Request();
        request.scope = scope;
        // Every request carries the same constant state value.
        request.state = "ww";
        request.callerLocalEntry = ENTRY_ACTIVITY_CLASS;
        // If the factory returns no API object, no request is sent, but the callback set above
        // remains stored.
        if (douYinOpenApi != null) {
            douYinOpenApi.authorize(request);
        }
    }

    /**
     * Returns null until authorize or setAuthCallback has stored a callback.
     */
    public AwemeAuthCallback getAuthCallback() {
        return authCallback;
    }

    public void setAuthCallback(AwemeAuthCallback authCallback) {
        this.authCallback = authCallback;
    }

}
