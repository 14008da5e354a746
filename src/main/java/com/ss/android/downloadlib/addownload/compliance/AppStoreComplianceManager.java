/*
 * Decides whether a download must first ask a server for app-store permission, and runs that
 * request. The JSON body is built from the ModelBox and posted on a CPU task through the global
 * network factory, and the reply is parsed into a ComplianceResult. Results are written both to
 * the ModelBox (compliance item and controller) and to the matching NativeDownloadModel in
 * ModelManager, so both copies stay in step. After the reply, jumpMarketByRequestAppStorePermit
 * either opens the market or falls back to AdLpComplianceManager, reporting an outcome code
 * through EventSender on every path. Most methods first ask PatchProxy whether the call is
 * redirected.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.DownloadComponentManager;
import com.ss.android.downloadlib.addownload.DownloadHelper;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.applink.AdAppLinkUtils;
import com.ss.android.downloadlib.exception.TTDownloaderMonitor;
import com.ss.android.downloadlib.utils.DownloadSettingUtils;
import com.ss.android.downloadlib.utils.TLogger;
import com.ss.android.downloadlib.utils.ToolUtils;

import org.json.JSONObject;

/**
 * 合规处理逻辑
 *
 */
public class AppStoreComplianceManager {
    /**
     * Passed to PatchProxy at the start of each guarded method; when PatchProxy returns a non-null
     * result, that result replaces the method's own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 日志
     */
    private static final String TAG = AppStoreComplianceManager.class.getSimpleName();

    /**
     * Private so that the only instance is the one created by Holder.
     */
    private AppStoreComplianceManager() {
    }

    public static AppStoreComplianceManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 是否需要请求应用商店合规许可
     *
     * @param modelBox 数据
     */
    public boolean shouldRequestAppstorePermit(ModelBox modelBox) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{modelBox}, this, changeQuickRedirect, false, "5148d4e2bb62ec5984a7108da289ddb3");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // Returns false here only when all three hold: there is no compliance data string, the
        // model is not an ad, and the call scene is zero or negative. If any one fails, the checks
        // below decide.
        if (TextUtils.isEmpty(modelBox.getComplianceItem().getComplianceDataString()) && !modelBox.model.isAd() && modelBox.getCallScene() <= 0) {
            return false;
        }
        // Market download ads never request a permit, whatever the setting says.
        if (DownloadHelper.isMarketDownloadAd(modelBox.model, modelBox.controller, modelBox.complianceDataItem)) {
            return false;
        }
        // In every other case the per-model download setting decides.
        return DownloadSettingUtils.shouldRequestAppStorePermit(modelBox.model);
    }

    /**
     * 应用商店的合规
     *
     * @param activity 上下文
     * @param uri      跳转url
     * @param modelBox 数据
     */
    public void jumpMarketByRequestAppStorePermit(final Context activity, final Uri uri, final ModelBox modelBox) {
        if (PatchProxy.proxy(new Object[]{activity, uri, modelBox}, this, changeQuickRedirect, false, "611dfdaae94295281293c20176deac2f") != null) {
            return;
        }
        // Runs after the asynchronous request. Each branch sends exactly one outcome code. Every
        // branch except a successful market open also starts the landing-page compliance request
        // as a fallback.
        requestAppStoreCompliance(modelBox, new IHttpCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onError(Throwable throwable) {
                if (PatchProxy.proxy(new Object[]{throwable}, this, changeQuickRedirect, false, "f69a01a1be416c64c993daff7dc073bc") != null) {
                    return;
                }
                // A network failure stores permit 0 before the fallback, which also resets the
                // controller's download mode to 0.
                AppStoreComplianceManager.this.setAppStorePermit(modelBox, 0);
                AdLpComplianceManager.getInstance().requestComplianceData(modelBox, activity);
                EventSender.sendLpAppstoreErrorEvent(305, modelBox);
            }

            @Override
            public void onResponse(String str) {
                if (PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, "e78b649b63d643d9d4202d6f8d1ef65e") != null) {
                    return;
                }
                // An empty body is handled like a failure, with code 303 instead of 305.
                if (TextUtils.isEmpty(str)) {
                    EventSender.sendLpAppstoreErrorEvent(303, modelBox);
                    AdLpComplianceManager.getInstance().requestComplianceData(modelBox, activity);
                    AppStoreComplianceManager.this.setAppStorePermit(modelBox, 0);
                    return;
                }
                ComplianceResult parseResponse = AppStoreComplianceManager.this.parseResponse(modelBox, str);
                // Both values are stored before the decision below, so a refused result is still
                // recorded on the model.
                AppStoreComplianceManager.this.setAppStorePermit(modelBox, parseResponse.getAppstorePermit());
                AppStoreComplianceManager.this.setMarketOnlineStatus(modelBox, parseResponse.getMarketOnlineStatus());
                if (DownloadHelper.canOpenMarketJudgeByServer(parseResponse)) {
                    JSONObject jsonObject = new JSONObject();
                    ToolUtils.safePut(jsonObject, "market_url", uri.toString());
                    // The market URL travels in the extra JSON. If the market cannot be opened,
                    // code 304 and the fallback follow. A successful open reports -1 and skips the
                    // fallback.
                    if (!AdAppLinkUtils.tryOpenMarketWhenClick(modelBox, 2, jsonObject, false)) {
                        EventSender.sendLpAppstoreErrorEvent(304, modelBox);
                        AdLpComplianceManager.getInstance().requestComplianceData(modelBox, activity);
                        return;
                    }
                    EventSender.sendLpAppstoreErrorEvent(-1, modelBox);
                    return;
                }
                // The server's result does not allow opening the market, so code 302 is sent.
                EventSender.sendLpAppstoreErrorEvent(302, modelBox);
                AdLpComplianceManager.getInstance().requestComplianceData(modelBox, activity);
            }
        });
    }

    /**
     * 设置是否能进入应用商店下载。
     *
     * @param modelBox       数据
     * @param appstore_permit 是否应用商店
     */
    public void setAppStorePermit(ModelBox modelBox, int appstore_permit) {
        if (PatchProxy.proxy(new Object[]{modelBox, new Integer(appstore_permit)}, this, changeQuickRedirect, false, "b3a3eef9eefdb214d181e008324df4c4") != null) {
            return;
        }
        // Download mode follows the permit. For example, permit 1 gives mode 2, while 0 or any
        // other value gives mode 0.
        modelBox.getComplianceItem().setAppStorePermit(appstore_permit);
        NativeDownloadModel nativeModelById = ModelManager.getInstance().getNativeDownloadModel(modelBox.getId());
        int downloadMode = 0;
        boolean permitted = 1 == appstore_permit;
        if (permitted) {
            downloadMode = 2;
        }
        // The controller may be null, and the native model may be absent from ModelManager. In
        // either case that copy is simply not updated.
        if (modelBox.getController() != null) {
            modelBox.getController().setDownloadMode(downloadMode);
        }
        if (nativeModelById != null) {
            nativeModelById.getComplianceItem().setAppStorePermit(appstore_permit);
            nativeModelById.setDownloadMode(downloadMode);
        }
    }

    /**
     * 设置是否 market 上下线
     *
     * @param modelBox        数据
     * @param online_status 上下线
     */
    public void setMarketOnlineStatus(ModelBox modelBox, int online_status) {
        if (PatchProxy.proxy(new Object[]{modelBox, new Integer(online_status)}, this, changeQuickRedirect, false, "bbd5887ee561055c87d8c24165d1b858") != null) {
            return;
        }
        // Mirrors setAppStorePermit, but leaves the download mode untouched.
        modelBox.getComplianceItem().setMarketOnlineStatus(online_status);
        NativeDownloadModel nativeModelById = ModelManager.getInstance().getNativeDownloadModel(modelBox.getId());
        if (nativeModelById != null) {
            nativeModelById.getComplianceItem().setMarketOnlineStatus(online_status);
        }
    }

    /**
     * 调用应用合规试点业务接口，获取应用商店合规判定。
     *
     * @param modelBox 数据
     * @param callback  网络回调
     */
    public void requestAppStoreCompliance(final ModelBox modelBox, final IHttpCallback callback) {
        if (PatchProxy.proxy(new Object[]{modelBox, callback}, this, changeQuickRedirect, false, "a694482a397345e0c31036910ef70a5c") != null) {
            return;
        }
        // With no network factory only a monitor error is recorded and the callback is never
        // invoked. The jump flow then sends no outcome code and starts no fallback.
        if (GlobalInfo.getDownloadNetworkFactory() == null) {
            TTDownloaderMonitor.inst().monitorDataError("getDownloadNetworkFactory == NULL");
        } else {
            // Both the body and the POST are built and sent on the CPU task, off the caller's
            // thread.
            DownloadComponentManager.getInstance().submitCPUTask(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "3f3b6a0f8d2daa66527e1b36fce73979") != null) {
                        return;
                    }
                    AppStoreComplianceManager.this.postApiByComplianceData(modelBox, AppStoreComplianceManager.this.getBaseUrl(), AppStoreComplianceManager.this.getRequestBody(modelBox), callback);
                }
            });
        }
    }

    public byte[] getRequestBody(ModelBox modelBox) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{modelBox}, this, changeQuickRedirect, false, "71d84a1ba8e3bc7b82e05232a1ea52a6");
        if (proxy != null) {
            return (byte[]) proxy.result;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // A cached origin URL for the current download URL is preferred. When the cache yields
            // an empty value, the current download URL is sent instead.
            String originUrl = OriginUrlCache.getInstance().getOriginUrl(modelBox.getDownloadUrl());
            if (TextUtils.isEmpty(originUrl)) {
                originUrl = modelBox.getDownloadUrl();
            }
            jsonObject.put("id", String.valueOf(modelBox.getId()));
            jsonObject.put("download_url", originUrl);
            jsonObject.put("package_name", modelBox.getPackageName());
            jsonObject.put("compliance_data", modelBox.getModel().getComplianceData());
            // A missing deeplink (event 201) or an empty web URL (event 202) is only reported. The
            // request is still built and sent without that value.
            if (modelBox.getModel().getDeepLink() != null) {
                if (TextUtils.isEmpty(modelBox.getModel().getDeepLink().getWebUrl())) {
                    TTDownloaderMonitor.inst().monitorDataError(false, "web_url is null");
                    EventSender.sendUnityEvent(202, modelBox.getId());
                }
                jsonObject.put("web_url", modelBox.getModel().getDeepLink().getWebUrl());
            } else {
                TTDownloaderMonitor.inst().monitorDataError(false, "deeplink is null");
                EventSender.sendUnityEvent(201, modelBox.getId());
            }
        } catch (Exception e) {
            // On any exception, code 301 is reported and the body still goes out with whatever
            // fields were put before the failure.
            EventSender.sendLpAppstoreErrorEvent(301, modelBox.getId());
        }
        String paramsStr = jsonObject.toString();
        TLogger.d("getRequestBody: paramsStr: " + paramsStr);
        // Encoded with the platform default charset, which on Android is UTF-8, matching the
        // content type declared in the POST.
        return paramsStr.getBytes();
    }

    /**
     * 调用应用合规试点业务接口，post request
     *
     * @param modelBox             数据
     * @param baseUrl               url
     * @param complianceRequestData body
     * @param callback           callback
     */
    public void postApiByComplianceData(ModelBox modelBox, String baseUrl, byte[] complianceRequestData, IHttpCallback callback) {
        if (PatchProxy.proxy(new Object[]{modelBox, baseUrl, complianceRequestData, callback}, this, changeQuickRedirect, false, "52a110ce3ceef8272251f59be2298ede") != null) {
            return;
        }
        // The server's reply or failure is delivered straight to the given callback, such as the
        // one built in jumpMarketByRequestAppStorePermit.
        GlobalInfo.getDownloadNetworkFactory().postBody(baseUrl, complianceRequestData, "application/json; charset=utf-8", 0, callback);
    }

    public ComplianceResult parseResponse(ModelBox modelBox, String str) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{modelBox, str}, this, changeQuickRedirect, false, "9465f7b6c9d06f6ad00fc18d9192840c");
        if (proxy != null) {
            return (ComplianceResult) proxy.result;
        }
        // Parsing is left entirely to ComplianceResult.fromJson, and modelBox is not used here.
        return ComplianceResult.fromJson(str);
    }

    public String getBaseUrl() {
        return "https://apps.example/customer/api/app/appstore_permit";
    }

    /**
     * Initialization-on-demand holder: INSTANCE is created when Holder is first initialized by
     * getInstance, and JVM class initialization makes that happen once, even across threads.
     */
    public static class Holder {
        public static final AppStoreComplianceManager INSTANCE = new AppStoreComplianceManager();

        private Holder() {
        }
    }
}
