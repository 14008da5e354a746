/*
 * Decides whether a download click must first fetch app information from a remote service, posts
 * that request, and acts on the reply. The reply can lead to opening the installed app or a
 * market, redirecting to a detail web page, swapping the download URL, showing an app-info dialog,
 * or starting the download. The flow runs from shouldRequestComplianceInfo (the gate) to
 * requestComplianceData, which throttles clicks, records a start time and posts from a CPU task.
 * Failures go to retryRequest and replies go to parseResponse, which caches the result under the
 * download URL and applies its checks in a fixed order. The singleton keeps shared state: last
 * click time, request start times, the context, one retry counter for all models, and the pre-jump
 * URL and id that shouldMoveListenerToOtherHandler reads later.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.model.ComplianceDataItem;
import com.ss.android.download.api.model.DeepLink;
import com.ss.android.download.api.utils.ToolUtils;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.DownloadComponentManager;
import com.ss.android.downloadlib.DownloadDispatcher;
import com.ss.android.downloadlib.activity.AppInfoDialogActivity;
import com.ss.android.downloadlib.addownload.CommonDownloadHandler;
import com.ss.android.downloadlib.addownload.DownloadHelper;
import com.ss.android.downloadlib.addownload.DownloadInsideHelper;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.addownload.model.OpenAppResult;
import com.ss.android.downloadlib.applink.AdAppLinkUtils;
import com.ss.android.downloadlib.applink.MarketUriUtils;
import com.ss.android.downloadlib.constants.MimeType;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.downloadlib.exception.TTDownloaderMonitor;
import com.ss.android.downloadlib.utils.DownloadSettingUtils;
import com.ss.android.downloadlib.utils.OpenAppUtils;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Process-wide singleton, so every field below is shared by all downloads and all threads that
 * reach it.
 */
public class AdLpComplianceManager {

    /**
     * Private so that SingleTonHolder is the only place an instance is made.
     */
    private AdLpComplianceManager(){
    }

    /**
     * The holder's field is initialised when the holder class is first loaded, which is the first
     * call here.
     */
    public static AdLpComplianceManager getInstance(){
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Time of the last click that was let through; blocked clicks leave it unchanged.
     */
    private long lastClickTimeMs = 0;

    /**
     * Start time of each request, keyed by download URL. A second request for the same URL
     * overwrites the first time, and getRequestDuration removes the entry once it is read.
     */
    private final Map<String, Long> requestStartTimeMap =
            Collections.synchronizedMap(new HashMap<String, Long>());

    /**
     * Set by openDetailLp when it redirects to a detail page, and cleared by
     * shouldMoveListenerToOtherHandler once it pairs this URL with a new one.
     */
    private String beforeJumpDownloadUrl;

    /**
     * Paired with beforeJumpDownloadUrl; -1 means no redirect is pending.
     */
    private long beforeJumpDownloadId = -1;

    /**
     * One-slot holder for the dialog activity; popDialogActivity empties it.
     */
    private SoftReference<Activity> dialogActivityRef;

    /**
     * Context from the latest gate check or request, used by showAppInfoDialog.
     */
    private WeakReference<Context> mContextRef;
    /**
     * Count of consecutive failed posts. It is reset to 0 by any non-empty reply or by giving up,
     * and once it reaches 3 getBaseUrl switches to the second host.
     */
    private final AtomicInteger retryPostCount = new AtomicInteger(0);


    public boolean shouldRequestComplianceInfo(Context context, DownloadModel model, DownloadController controller, ComplianceDataItem complianceItem){
        // The context is stored before any check, so it is updated even when this returns false.
        mContextRef = new WeakReference<>(context);
        if (model == null || controller == null){
            return false;
        }
        // With no compliance data, a non-ad model and a call scene of 0 or less, nothing needs
        // checking.
        if (TextUtils.isEmpty(model.getComplianceData()) && !model.isAd() && model.getCallScene() <= 0){
            return false;
        }
        if (complianceItem == null){
            // When the caller passes no parsed item, it is parsed from the model's own compliance
            // data.
            complianceItem = new ComplianceDataItem(model.getComplianceData());
        }

        //针对非 apk 类型的链接文件，可以通过下发的设置，使其不做合规接口的请求。
        if (!ToolUtils.isApkDownloadUrl(model.getDownloadUrl()) && model.getMimeType() != null){
            // optInt gives 0 when the key is absent, so by default non-apk files are matched
            // against the patterns below.
            int notApkInterceptRequest = DownloadSettingUtils.getSetting(model).optInt("not_apk_should_request");
            if (notApkInterceptRequest == 0){
                for (String mimeTypeRegex : MimeType.NOT_APK_TYPE) {
                    // matches() requires the whole MIME type to fit the pattern, not just part of
                    // it.
                    Pattern pattern = Pattern.compile(mimeTypeRegex);
                    Matcher matcher = pattern.matcher(model.getMimeType());
                    if (matcher.matches()){
                        return false;
                    }
                }
            }
        }

        // Market download ads always request info, ahead of the uniform setting and the controller
        // flag.
        if (DownloadHelper.isMarketDownloadAd(model, controller, complianceItem)){
            return true;
        }
        //当广告为通投时，可通过设置控制是否请求合规信息。
        if (complianceItem.getDownloadUniform() == 1){
            // Defaults to 1, so uniform ads still request info unless the setting turns it off
            // explicitly.
            int needRequestAppInfoWhenUniform = DownloadSettingUtils.getSetting(model).optInt("ad_lp_should_request_info", 1);
            if (needRequestAppInfoWhenUniform == 0){
                return false;
            }
        }
        // When no earlier rule decides, the controller chooses whether the dialog, and so the
        // request, is wanted.
        return controller.enableShowComplianceDialog();
    }

    public void requestComplianceData(final ModelBox model, Context context){
        mContextRef = new WeakReference<>(context);

        // Without a network factory the request cannot be sent, so the user gets the generic
        // failure toast.
        if (GlobalInfo.getDownloadNetworkFactory() == null){
            TTDownloaderMonitor.inst().monitorDataError("getDownloadNetworkFactory == NULL");
            toastMessageWhenAdpDialogUnShown();
            return;
        }

        // Clicks that come too soon after an accepted one are dropped, and only an event is
        // reported.
        if (shouldInterceptMistakeClick()){
            EventSender.sendUnityEvent(205, model.id);
            return;
        }

        // Read back by getRequestDuration when parseResponse handles the reply.
        requestStartTimeMap.put(model.getDownloadUrl(), System.currentTimeMillis());

        DownloadComponentManager.getInstance().submitCPUTask(new Runnable() {
            @Override
            public void run() {
                // The base URL and JSON body are built on the worker thread, so the host choice
                // reflects retryPostCount at that moment.
                postApiByComplianceData(model, getBaseUrl(), getRequestBody(model));
            }
        });


    }

    /**
     * Sends one POST. Its reply goes to parseResponse, and any error goes to retryRequest with the
     * same URL and body.
     */
    public void postApiByComplianceData(final ModelBox model, final String url, final byte[] data) {

        GlobalInfo.getDownloadNetworkFactory().postBody(url, data, "application/json; charset=utf-8",0, new IHttpCallback() {
            @Override
            public void onResponse(String response) {
                parseResponse(model, response);
            }

            @Override
            public void onError(Throwable throwable) {
                // The retry reuses this exact URL, so a host switch in getBaseUrl affects only
                // requests built later.
                retryRequest(model, url, data);
            }
        });
    }



    /**
     * Returns true only when the info is null or lacks an app name, version name or developer
     * name. A missing package name, policy URL or permission list only reports an event and still
     * returns false.
     */
    public static boolean isAppInfoError(long id, ComplianceResult.AuthInfo authInfo){
        if (authInfo == null || TextUtils.isEmpty(authInfo.getAppName()) || TextUtils.isEmpty(authInfo.getVersionName()) ||
                TextUtils.isEmpty(authInfo.getDeveloperName())){
            return true;
        }

        if (TextUtils.isEmpty(authInfo.getPackageName()) || TextUtils.isEmpty(authInfo.getPolicyUrl()) ||
                authInfo.getPermissions() == null || authInfo.getPermissions().isEmpty()){
            EventSender.sendUnityEvent(204, id);
        }
        return false;
    }

    public void startDownload(long id){
        // Looks up the box by id; the later dispatcher lookup uses the model's current download
        // URL.
        ModelBox modelBox = ModelManager.getInstance().getModelBox(id);
        // The payload is forced to the apk MIME type before it starts, whatever type the model
        // carried before.
        setMimeTypeToApk(modelBox);
        String url = null;
        if (modelBox.model != null) {
            url = modelBox.model.getDownloadUrl();
        }

        // Defaults to 1, so a download URL that is really a market link is refused unless the
        // setting is 0.
        int interceptMarketStartDownload = DownloadSettingUtils.getSetting(modelBox).optInt("stop_download_when_url_is_market_link", 1);
        if (interceptMarketStartDownload == 1 && !TextUtils.isEmpty(url) && MarketUriUtils.isMarketUri(Uri.parse(url))){
            EventSender.sendErrorEvent(113, id);
            toastMessageWhenAdpDialogUnShown();
            return;
        }
        // The handler is found by URL. After replaceDownloadUrl this is the new URL that
        // reBindHandler registered.
        CommonDownloadHandler commonDownloadHandler = DownloadDispatcher.getInstance().getCommonDownloadHandler(url);
        if (commonDownloadHandler != null) {
            // Both flags are set to true here.
            commonDownloadHandler.innerStartDownload(true, true);
        } else {
            EventSender.sendErrorEvent(112, id);
            TTDownloaderMonitor.inst().monitorPathError("startDownload handler null");
        }

    }

    public void toastMessageWhenAdpDialogUnShown(){
        // Server settings can override the default text, which says the app info is incomplete and
        // downloading is unavailable for now.
        String hintMessage = GlobalInfo.getDownloadSettings().optString("ad_lp_not_response_toast",
                "获取应用信息不全，暂时无法下载");
        toastMessageWhenAdpDialogUnShown(hintMessage);

    }

    public void toastMessageWhenAdpDialogUnShown(final String toastMsg){

        // Posted to the main handler because callers include network callbacks and CPU tasks,
        // while the toast must be shown on the UI thread.
        DownloadDispatcher.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                GlobalInfo.getDownloadUIFactory().showToastWithDuration(6, GlobalInfo.getContext(), null,toastMsg, null, Toast.LENGTH_SHORT);
            }
        });

    }

    /**
     * 显示合规弹窗
     * @param id 存储合规弹窗数据的 key。
     */
    public void showAppInfoDialog(long id){
        // Defaults to 1. The stored context is passed only when a context was recorded and the
        // setting stays 1; otherwise the id-only overload is used.
        int isFix = GlobalInfo.getDownloadSettings().optInt("fix_multi_task_stack_show_dialog",1);
        if (mContextRef == null || isFix != 1){
            AppInfoDialogActivity.showAppInfoDialog(id);
        } else {
            AppInfoDialogActivity.showAppInfoDialog(mContextRef.get(),id);
        }

    }

    public void pushDialogActivity(Activity activity){
        // Soft reference so that holding it here does not keep the activity alive.
        dialogActivityRef = new SoftReference<>(activity);
    }

    /**
     * Hands the activity over once and empties the slot, so a second call returns null until
     * pushDialogActivity runs again.
     */
    public Activity popDialogActivity(){
        if (dialogActivityRef == null){
            return null;
        }
        Activity activity = dialogActivityRef.get();
        dialogActivityRef = null;
        return activity;
    }

    public byte[] getRequestBody(ModelBox modelBox){
        JSONObject baseObject = new JSONObject();
        try {
            // If the current URL replaced an earlier one, the server is sent the first URL rather
            // than the replacement.
            String downloadUrl = OriginUrlCache.getInstance().getOriginUrl(modelBox.getDownloadUrl());
            if (TextUtils.isEmpty(downloadUrl)){
                downloadUrl = modelBox.getDownloadUrl();
            }
            // The id is sent as a string, while call_scene is sent as a number.
            baseObject.put("id", String.valueOf(modelBox.getId()));
            baseObject.put("download_url", downloadUrl);
            baseObject.put("package_name", modelBox.getPackageName());
            baseObject.put("call_scene", modelBox.getCallScene());
            baseObject.put("compliance_data", modelBox.getModel().getComplianceData());
            // A missing deep link or web URL is reported but does not stop the request; web_url is
            // simply absent or empty.
            if (modelBox.getModel().getDeepLink() != null){
                if (TextUtils.isEmpty(modelBox.getModel().getDeepLink().getWebUrl())){
                    TTDownloaderMonitor.inst().monitorDataError("web_url is null");
                    EventSender.sendUnityEvent(202, modelBox.getId());
                }
                baseObject.put("web_url", modelBox.getModel().getDeepLink().getWebUrl());
            } else {
                TTDownloaderMonitor.inst().monitorDataError("deeplink is null");
                EventSender.sendUnityEvent(201, modelBox.getId());
            }

        } catch (Exception e){
            // On any failure the fields added so far are still sent, so the body may be partial.
            EventSender.sendErrorEvent(101, modelBox.getId());
        }
        return baseObject.toString().getBytes();
    }

    public String getBaseUrl(){
        StringBuilder urlBuilder = new StringBuilder();

        // Uses the first host while fewer than 3 retries are counted. For example, after three
        // failed posts a new request goes to the second host until a reply resets the counter.
        String domain = retryPostCount.get() < 3 ? "https://api.compliance-one.example" : "https://api.compliance-two.example";
        urlBuilder.append(domain).append("/customer/api/app/uniform");

        return urlBuilder.toString();
    }

    public void parseResponse(ModelBox modelBox, String response) {

        try {
            // An empty reply counts as a failure but leaves retryPostCount unchanged.
            if (TextUtils.isEmpty(response)){
                toastMessageWhenAdpDialogUnShown();
                EventSender.sendErrorEvent(103, modelBox.getId());
                return;
            }
            // A non-empty reply ends the failure streak, so later requests return to the first
            // host.
            retryPostCount.set(0);
            ComplianceResult result = ComplianceResult.fromJson(response);
            result.setId(modelBox.id);
            result.setRequestDuration(getRequestDuration(modelBox));
            // Cached before any check so that the dialog, the duration and later lookups by URL
            // can find it, even if a later branch rejects the download.
            ComplianceResultCache.getInstance().putComplianceResult(modelBox.getDownloadUrl(), result);

            // A non-zero code is a server refusal. openDetailLp acts only when download_permit is
            // exactly 0; otherwise the server's message is shown.
            if (result.getCode() != 0){
                EventSender.sendErrorEvent(105, modelBox.getId());
                if (!openDetailLp(modelBox, result)){
                    toastMessageWhenAdpDialogUnShown(result.getMessage());
                }
                return;
            }

            // The server's package name is used only when the model has none, and never overwrites
            // an existing one.
            if (!TextUtils.isEmpty(result.getPackageName()) && TextUtils.isEmpty(modelBox.getPackageName())){
                DownloadHelper.setPackageName(modelBox, result.getPackageName());
            }

            // If the app is already installed, opening it takes priority over every download path
            // below.
            if (com.ss.android.downloadlib.utils.ToolUtils.isInstalledApp(modelBox.model)){
                if (AdAppLinkUtils.tryAppLinkWhenClick(modelBox)){
                    return;
                }
            }

            // The market is tried only when the server reply and local settings both allow it; a
            // failed attempt falls through to the download checks.
            if (DownloadHelper.canOpenMarketJudgeByServer(result) && DownloadSettingUtils.shouldOpenMarketBySettings(false)){
                if (AdAppLinkUtils.tryOpenMarketWhenClick(modelBox, 2, new JSONObject(), false)){
                    EventSender.sendErrorEvent(-1, modelBox.getId());
                    return;
                }
            }

            // Any value other than 1 blocks the download.
            if (result.getDownloadPermit() != 1){
                EventSender.sendErrorEvent(102, modelBox.getId());
                if (!openDetailLp(modelBox, result)){
                    toastMessageWhenAdpDialogUnShown(result.getMessage());
                }
                return;
            }

            // When the server asks for a replacement, a missing replacement URL or a failed rebind
            // stops the flow before any dialog or download.
            if (shouldReplaceDownloadUrl(result)){
                if (TextUtils.isEmpty(result.getHijackUrl())){
                    toastMessageWhenAdpDialogUnShown(result.getMessage());
                    EventSender.sendErrorEvent(104, modelBox.getId());
                    return;
                } else {
                    if (!replaceDownloadUrl(modelBox, result)){
                        toastMessageWhenAdpDialogUnShown();
                        EventSender.sendErrorEvent(111, modelBox.getId());
                        return;
                    }
                }
            }

            // Runs after a possible URL swap, so the stop covers only missing core fields, not
            // missing optional ones.
            if (isAppInfoError(modelBox.getId(), result.getAuthInfo())){
                toastMessageWhenAdpDialogUnShown(result.getMessage());
                EventSender.sendErrorEvent(106, modelBox.id);
                return;
            }

            if (result.getShowAuth()){
                // The icon load and the dialog both use the cache id of the stored result, which
                // the dialog needs in order to find its data.
                BitmapCache.getInstance().loadBitmap(ComplianceResultCache.getResultId(modelBox.getDownloadUrl()), modelBox.getId(), result.getAuthInfo().getIconUrl());
                EventSender.sendComplianceTryShowEvent(modelBox);
                showAppInfoDialog(ComplianceResultCache.getResultId(modelBox.getDownloadUrl()));
            } else {
                startDownload(modelBox.getId());
            }
            // Reached on both the dialog path and the direct-download path.
            EventSender.sendErrorEvent(-2, modelBox.getId());
        } catch (Exception e){
            // Any parsing or lookup failure ends with the generic toast, and no download starts.
            TTDownloaderMonitor.inst().monitorException(e, "AdLpComplianceManager parseResponse");
            toastMessageWhenAdpDialogUnShown();
        }

    }

    /**
     * Sends the click event before trying. It counts as success only when the result type is 5,
     * and it falls back to the "open_market" source when none is given.
     */
    private boolean tryOpenMarket(ModelBox model){
        JSONObject extraObject = new JSONObject();
        EventSender.sendEvent("market_click_open", extraObject, model);
        OpenAppResult openAppResult = OpenAppUtils.tryOpenMarket(GlobalInfo.getContext(), model, model.getPackageName());
        String source = com.ss.android.downloadlib.utils.ToolUtils.getNotEmptyStr(openAppResult.getSource(), "open_market");
        if (openAppResult.getType() == 5) {
            AdAppLinkUtils.onMarketSuccess(source, extraObject, model, true);
            return true;
        }
        return false;
    }

    /**
     * 服务器下发是否会对下载链接进行替换，如果需要替换，通过此法判断。
     * @param complianceResult 保存了服务器需要下发的数据。
     * @return true 如果要替换
     */
    private boolean shouldReplaceDownloadUrl(ComplianceResult complianceResult){
        if (complianceResult == null){
            return false;
        }
        // Only the exact value 1 means replace; null results and any other value mean keep the
        // URL.
        return complianceResult.getHijackPermit() == 1;
    }

    /**
     * @return 返回替换结果。true 表示替换成功。
     */
    public boolean replaceDownloadUrl(ModelBox modelBox, ComplianceResult complianceResult){
        // Example: the model's URL is A and the server sends B. The cached result for A is
        // dropped, the model is set to B, A is paired with B, the handler is rebound, and the
        // result is re-cached under B.
        DownloadModel downloadModel = ModelManager.getInstance().getDownloadModel(modelBox.getId());
        String downloadUrl = downloadModel.getDownloadUrl();
        NativeDownloadModel nativeDownloadModel = ModelManager.getInstance().getNativeDownloadModel(modelBox.getId());
        ComplianceResultCache.getInstance().removeComplianceResult(downloadUrl);
        // Only AdDownloadModel exposes a setter, so any other model type returns false without
        // changing anything.
        if (downloadModel instanceof AdDownloadModel){
            ((AdDownloadModel) downloadModel).setDownloadUrl(complianceResult.getHijackUrl());
            OriginUrlCache.getInstance().putOriginUrl(downloadUrl, complianceResult.getHijackUrl());
            // This second pairing runs only when A already had an origin recorded from an earlier
            // replacement.
            if (!TextUtils.isEmpty(OriginUrlCache.getInstance().getOriginUrl(downloadUrl))){
                // 将最开始的链接建立 map 映射关系到最新下载的链接上。
                OriginUrlCache.getInstance().putOriginUrl(OriginUrlCache.getInstance().getOriginUrl(downloadUrl), complianceResult.getHijackUrl());
            }
            if (nativeDownloadModel != null){
                nativeDownloadModel.setDownloadUrl(complianceResult.getHijackUrl());
            }
            // Rebinding is looked up by the old URL A. A failure here returns false after the
            // model URL has already changed.
            if (!DownloadDispatcher.getInstance().reBindHandler(downloadUrl, downloadModel)){
                return false;
            }
            ComplianceResultCache.getInstance().putComplianceResult(complianceResult.getHijackUrl(), complianceResult);
            return true;
        }
        return false;
    }

    public void retryRequest(ModelBox modelBox, String url, byte[] data){

        // Allows up to 6 retries per streak; with the counter at 0, a request that keeps failing
        // is posted 7 times in total. The counter is shared, so parallel requests use up the same
        // budget.
        if (retryPostCount.get() < 6){
            retryPostCount.incrementAndGet();
            postApiByComplianceData(modelBox, url, data);
        } else {
            // The message says the network is poor and asks the user to try again later. The
            // counter is reset so the next click starts with a fresh budget.
            toastMessageWhenAdpDialogUnShown("当前网络不佳，请稍后再试");
            retryPostCount.set(0);
            EventSender.sendErrorEvent(107, modelBox.getId());
        }
    }

    /**
     * 监听点击的时间间隔，当间隔小于限定时间时，屏蔽点击事件。
     * @return true 如果间隔时间低于设置阈值。
     */
    private boolean shouldInterceptMistakeClick(){
        // Defaults to 500 ms. Example: a click accepted at 1000 blocks a click at 1300, and a
        // click at 1550 passes because 550 is at least 500.
        long time = GlobalInfo.getDownloadSettings().optLong("intercept_mistake_click", 500);
        if (System.currentTimeMillis() - lastClickTimeMs < time){
            return true;
        }
        lastClickTimeMs = System.currentTimeMillis();
        return false;
    }

    /**
     * @param modelBox 包内的对象
     * @return 返回从开始请求到成功返回数据的时间间隔，无记录时返回 -1。
     */
    private long getRequestDuration(ModelBox modelBox){
        // Example: a start at 10000 and a read at 10350 give 350. A second read finds no entry and
        // gives -1.
        Long startTime = requestStartTimeMap.get(modelBox.getDownloadUrl());
        if (startTime == null || startTime == 0){
            return -1;
        }
        requestStartTimeMap.remove(modelBox.getDownloadUrl());
        return System.currentTimeMillis() - startTime;
    }

    private void setMimeTypeToApk(ModelBox modelBox){
        // Both the ad model and the native model, when present, get the apk MIME type.
        DownloadModel downloadModel = ModelManager.getInstance().getDownloadModel(modelBox.getId());
        NativeDownloadModel nativeDownloadModel = ModelManager.getInstance().getNativeDownloadModel(modelBox.getId());
        if (downloadModel instanceof AdDownloadModel){
            ((AdDownloadModel) downloadModel).setMimeType("application/vnd.android.package-archive");
        }
        if (nativeDownloadModel != null){
            nativeDownloadModel.setOriginMimeType("application/vnd.android.package-archive");
        }
    }

    /**
     * 此时下发的下载链接为一个应用详情页的链接。
     */
    private boolean openDetailLp(ModelBox modelBox, ComplianceResult complianceResult){
        if (modelBox == null || complianceResult == null){
            return false;
        }
        String backWebUrl = complianceResult.getBackWebUrl();
        if (TextUtils.isEmpty(backWebUrl)){
            return false;
        }
        // Defaults to 0, so redirecting to the detail page must be enabled by a setting.
        if (DownloadSettingUtils.getSetting(modelBox).optInt("jump_back_web_url", 0) != 1){
            return false;
        }
        // Only an explicit refusal value of 0 leads to the detail page.
        if (complianceResult.getDownloadPermit() != 0){
            return false;
        }
        // Recorded before the model-type check, so these fields are set even when the method later
        // returns false.
        beforeJumpDownloadUrl = modelBox.getDownloadUrl();
        beforeJumpDownloadId = modelBox.getId();
        DownloadModel downloadModel = ModelManager.getInstance().getDownloadModel(modelBox.getId());
        DeepLink deepLink = downloadModel.getDeepLink();
        if (deepLink != null){
            deepLink.setWebUrl(complianceResult.getBackWebUrl());
            // The title means "app detail page".
            deepLink.setWebTitle("应用详情页");
            deepLink.setJumpToDetailPage(true);
        } else {
            deepLink = new DeepLink();
            deepLink.setWebUrl(complianceResult.getBackWebUrl());
            deepLink.setWebTitle("应用详情页");
            deepLink.setJumpToDetailPage(true);
            if (downloadModel instanceof AdDownloadModel){
                ((AdDownloadModel)downloadModel).setDeepLink(deepLink);
            }
        }

        // Only an AdDownloadModel can hold the new deep link, so other model types get no redirect
        // and the caller shows a toast.
        if (downloadModel instanceof AdDownloadModel){
            ((AdDownloadModel)downloadModel).setDeepLink(deepLink);
            NativeDownloadModel nativeDownloadModel = ModelManager.getInstance().getNativeDownloadModel(modelBox.getId());
            if (nativeDownloadModel != null){
                nativeDownloadModel.setWebUrl(complianceResult.getBackWebUrl());
            }
            CommonDownloadHandler commonDownloadHandler = DownloadDispatcher.getInstance().getCommonDownloadHandler(modelBox.getDownloadUrl());
            // Without a bound handler, the global click listener opens the page directly and
            // reports the open_web event; otherwise the handler's own click logic runs.
            if (commonDownloadHandler == null){
                GlobalInfo.getDownloadActionListener().onItemClick(GlobalInfo.getContext(), modelBox.model, modelBox.controller, modelBox.event);
                if (TextUtils.isEmpty(modelBox.getWebUrl())){
                    DownloadInsideHelper.processWhenWebUrlNull();
                }
                AdEventHandler.getInstance().sendOpenWebEvent("open_web", modelBox.getId());
            } else {
                commonDownloadHandler.onItemClick();
            }
            EventSender.sendErrorEvent(-3, modelBox.getId());
            return true;
        }
        return false;
    }

    /**
     * 从触发合规请求后直接返回了应用详情页，并在弹窗弹起后又切到了另一个任务下载。此时因为这个任务已经开始了，所以我们需要把这个任务改变为另一个，
     * 一旦检测需要进行这个操作，则将这两个handler 暂时的任务 url 对应起来。
     * @param model 被监听的下载模型类
     * @return 0 表示不需要切换的情况， 1 表示需要切换的情况。
     */
    public int shouldMoveListenerToOtherHandler(DownloadModel model){
        // Returns 0 unless a detail-page redirect is pending and the model has a URL.
        if (beforeJumpDownloadUrl == null || model == null || TextUtils.isEmpty(model.getDownloadUrl())){
            return 0;
        }
        if (model.getDownloadUrl().equals(beforeJumpDownloadUrl)){
            return 0;
        }
        // Returns 1 only when the id matches the pending redirect and the new URL starts with one
        // of the two hosts getBaseUrl can use. It then pairs the old URL with the new one and
        // clears the pending state, so it fires once.
        if (beforeJumpDownloadId == model.getId() && (model.getDownloadUrl().startsWith("https://api.compliance-one.example") || model.getDownloadUrl().startsWith("https://api.compliance-two.example"))){
            OriginUrlCache.getInstance().putOriginUrl(beforeJumpDownloadUrl, model.getDownloadUrl());
            beforeJumpDownloadUrl = null;
            beforeJumpDownloadId = -1;
            return 1;
        }
        return 0;
    }


    public static class SingleTonHolder{
        /**
         * Created when the holder class loads, which happens on the first getInstance call.
         */
        public static AdLpComplianceManager INSTANCE = new AdLpComplianceManager();

        private SingleTonHolder(){
        }
    }


}
