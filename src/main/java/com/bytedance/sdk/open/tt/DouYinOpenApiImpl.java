/*
 * Implements the Douyin open API for an Android host app by routing each request to one of two
 * installed apps: the main app described by douYinAppInfo, or the lite app described by
 * liteAppInfo. The constructor builds one helper per feature (share, auth, share-to-contact,
 * record page, common ability) from the same client key, plus two app-info objects that answer
 * capability questions. Every action method asks the main app first, falls back to the lite app,
 * and for authorization finally to a web page. handleIntent does the reverse trip: it reads the
 * type from a returned Intent's extras and dispatches to a handler. Each method first consults
 * PatchProxy; a non-null result replaces the method's own logic.
 */
package com.bytedance.sdk.open.tt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.CommonConstants;
import com.bytedance.sdk.open.aweme.authorize.AuthImpl;
import com.bytedance.sdk.open.aweme.authorize.handler.SendAuthDataHandler;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.BaseCheckHelperImpl;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.handler.IDataHandler;
import com.bytedance.sdk.open.aweme.commonability.CommonAbility;
import com.bytedance.sdk.open.aweme.commonability.CommonAbilityDataHandler;
import com.bytedance.sdk.open.aweme.commonability.CommonAbilityImpl;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.aweme.share.ShareDataHandler;
import com.bytedance.sdk.open.aweme.share.ShareImpl;
import com.bytedance.sdk.open.aweme.utils.LogUtils;
import com.bytedance.sdk.open.douyin.OpenRecordImpl;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.ShareToContactImpl;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.OpenRecord;
import com.bytedance.sdk.open.douyin.ui.DouYinAssociatedAuthActivity;
import com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity;
import com.bytedance.sdk.open.douyin.ui.ThirdAppAuthDialog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds only a weak reference to the calling Activity, so any method that starts a screen may get
 * null from activityRef.get() once that Activity is gone.
 */
public class DouYinOpenApiImpl implements DouYinOpenApi {
    /**
     * Static hook read by every PatchProxy.proxy call below; when a call yields a non-null
     * PatchProxyResult, the method returns its cast result and skips the normal logic.
     */
    public  static ChangeQuickRedirect changeQuickRedirect;
    private static final String LOG_TAG = "DouYinOpenApiImpl";

    /**
     * These remote activity class names are passed to the helpers as matching string literals in
     * the methods below, not through these constants.
     */
    private static final String ENTRY_ACTIVITY_CLASS = "douyinapi.DouYinEntryActivity";
    private static final String SHARE_ACTIVITY_CLASS = "share.SystemShareActivity";
    private static final String COMMON_ABILITY_ACTIVITY_CLASS = "openability.CommonAbilityActivity";
    /**
     * Extras key that getWapUrlIfAuthByWap looks up in an authorization response.
     */
    public static final String WAP_AUTHORIZE_URL_KEY = "wap_authorize_url";

    /**
     * Keys into dataHandlers, not the intent type codes; handleIntent maps intent types 1–2, 3–4
     * and 9–10 onto these three keys.
     */
    private static final int TYPE_AUTH = 1;
    private static final int TYPE_SHARE = 2;
    private static final int TYPE_COMMON_ABILITY = 3;

    /**
     * apiActivity引用，相关API的跳转都需要从这里发起
     */
    private WeakReference<Activity> activityRef;

    /**
     * 客户端标识
     */
    private String clientKey;

    /**
     * Feature helpers created once in the constructor and reused for every request; each is built
     * from the same client key.
     */
    private ShareImpl shareImpl;
    private AuthImpl authImpl;
    private ShareToContactImpl shareToContactImpl;

    private OpenRecordImpl recordImpl;

    private CommonAbilityImpl commonAbilityImpl;

    /**
     * Capability checks for the main app and the lite app; almost every query method ORs the two,
     * so a feature counts as available if either app supports it.
     */
    private final DouYinAppInfo douYinAppInfo;
    private final LiteAppInfo liteAppInfo;

    /**
     * The activity must be non-null, because its application context is read at once. The context
     * is passed to helpers that need a Context, while the activity itself is held only weakly.
     */
    public DouYinOpenApiImpl(Activity activity, String accessKey) {
        activityRef = new WeakReference<>(activity);

        Context appContext = activity.getApplicationContext();
        clientKey = accessKey;
        // One ClientConfig is shared by shareImpl and liteAppInfo, so both see the same client
        // key.
        ClientConfig clientConfig = new ClientConfig(accessKey);

        shareImpl = new ShareImpl(appContext, clientConfig);
        authImpl = new AuthImpl(accessKey);
        shareToContactImpl = new ShareToContactImpl(accessKey);

        recordImpl = new OpenRecordImpl(accessKey);

        commonAbilityImpl = new CommonAbilityImpl(appContext, accessKey);

        douYinAppInfo = new DouYinAppInfo(appContext);
        liteAppInfo = new LiteAppInfo(appContext, clientConfig);

        // dataHandlers is declared further down, but field initializers run before the constructor
        // body, so the map already exists when these puts run.
        dataHandlers.put(TYPE_AUTH, new SendAuthDataHandler());
        dataHandlers.put(TYPE_SHARE, new ShareDataHandler());
        dataHandlers.put(TYPE_COMMON_ABILITY, new CommonAbilityDataHandler());
    }

    /**
     * Falls back to the in-SDK web authorization screen; authorize and authorizeWeb both end here.
     */
    private boolean authorizeWebPage(Authorization.Request req) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, "8de31820604854ad6a467d634b00f62c");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return authImpl.authorizeWeb(activityRef.get(), DouYinWebAuthorizeActivity.class, req);
        }
    }

    /**
     * Type must be 1 to 5, or the answer is false without asking either app; otherwise the main
     * app is asked first and then the lite app. For example, type 7 gives false, and type 2 gives
     * true if either app reports support for that code.
     */
    public boolean isSupportApiWithStrategy(int type, int code, CommonConstants.InvokeStrategy invokeStrategy) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type, code, invokeStrategy}, this, changeQuickRedirect, false, "4b4320cd344eda9f659eec1ceec8fb92");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else if (type != 1 && type != 2 && type != 3 && type != 4 && type != 5) {
            return false;
        } else if (this.douYinAppInfo.isSupportApi(type, code)) {
            return true;
        } else {
            return this.liteAppInfo.isSupportApi(type, code);
        }
    }

    /**
     * Tries native authorization in the lite app only; it returns false when the lite app does not
     * support authorization, so authorize can fall through to the web page.
     */
    public boolean authorizeNative(final Authorization.Request req) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, "ce79bfe88fafef69032ac5743a3aa006");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            // Passes the lite app's package and remote auth entry activity together with this
            // SDK's entry activity name and SDK identifiers, so the remote app can send its result
            // back.
            return this.liteAppInfo.isAppSupportAuthorization() ? this.authImpl.authorizeNative(this.activityRef.get(), req, this.liteAppInfo.getPackageName(), this.liteAppInfo.getRemoteAuthEntryActivity(), "douyinapi.DouYinEntryActivity", "opensdk-china-internal", "5.2.2-support-rc") : false;
        }
    }

    /**
     * Authorization follows a fixed order of preference: native in the main app, then native in
     * the lite app, then the web page. A null request fails at once.
     */
    @Override
    public boolean authorize(Authorization.Request req) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, "3bdd3846e1dcf44392de6cc2e86db543");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else if (req == null) {
            return false;
        } else if (this.douYinAppInfo.isAppSupportAuthorization()) {
            return this.authImpl.authorizeNative(this.activityRef.get(), req, this.douYinAppInfo.getPackageName(), this.douYinAppInfo.getRemoteAuthEntryActivity(), "douyinapi.DouYinEntryActivity", "opensdk-china-internal", "5.2.2-support-rc");
        } else {
            // Web authorization is only tried when lite-app native authorization returns false.
            return this.authorizeNative(req) ? true : this.authorizeWebPage(req);
        }
    }

    /**
     * Authorizes through a dialog or an activity inside the host app rather than by jumping to
     * Douyin. The activity, the request and its checkArgs result are checked in that order, each
     * failure logged and reported as false.
     */
    public boolean authorizeInThirdApp(Authorization.Request req) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, "5234df538211e6cdfdf52add80b46830");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            // The weak reference may already be cleared, so a missing activity ends the call with
            // false before anything is shown.
            Activity act = this.activityRef.get();
            if (act == null) {
                LogUtils.w("DouYinOpenApiImpl", new Object[]{"authorizeInThirdApp: activity is null"});
                return false;
            } else if (req == null) {
                LogUtils.w("DouYinOpenApiImpl", new Object[]{"authorizeInThirdApp: req is null"});
                return false;
            } else if (!req.checkArgs()) {
                LogUtils.w("DouYinOpenApiImpl", new Object[]{"authorizeInThirdApp: checkArgs fail"});
                return false;
            } else if (!TextUtils.isEmpty(req.authTicket) && !TextUtils.isEmpty(req.maskPhoneNumber)) {
                // The dialog path stores the client key and caller package directly on the
                // request; the activity path below carries the same two values as bundle extras
                // instead.
                if (req.isThridAuthDialog) {
                    ThirdAppAuthDialog dialog = new ThirdAppAuthDialog();
                    req.clientKey = this.clientKey;
                    req.callerPackage = act.getPackageName();
                    dialog.request = req;
                    dialog.show(act.getFragmentManager(), "DouYinOpenApiImpl");
                    return true;
                } else {
                    // Serializes the request into extras and adds the client key and caller
                    // package under the SDK's own keys, for DouYinAssociatedAuthActivity to read.
                    Bundle bundle = new Bundle();
                    req.toBundle(bundle);
                    bundle.putString("_bytedance_params_client_key", this.clientKey);
                    bundle.putString("_bytedance_params_type_caller_package", act.getPackageName());
                    Intent intent = new Intent(act, DouYinAssociatedAuthActivity.class);
                    intent.putExtras(bundle);
                    intent.addFlags(67108864);

                    // A failing startActivity is caught and logged, so the method returns false
                    // instead of throwing.
                    try {
                        act.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        LogUtils.w("DouYinOpenApiImpl", new Object[]{"authorizeInThirdApp: fail to startActivity", e});
                        return false;
                    }
                }
            } else {
                LogUtils.w("DouYinOpenApiImpl", new Object[]{"authorizeInThirdApp:  ticket or mask phone number is empty"});
                return false;
            }
        }
    }

    /**
     * Public entry that skips both native routes and goes straight to the web page.
     */
    public boolean authorizeWeb(Authorization.Request req) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, "9948913dad010a5fc4da4a9e271d88cf");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return this.authorizeWebPage(req);
        }
    }

    public String getSdkVersion() {
        return "5.2.2-support-rc";
    }

    /**
     * Returns null if the response, its extras or the wap_authorize_url key is missing. If the key
     * exists but holds null, getString's default gives "" instead, so null and "" mean different
     * things to the caller.
     */
    public String getWapUrlIfAuthByWap(Authorization.Response resp) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, "7322c2f613136e8cd3f13e317eb1c4e7");
        if (proxyResult != null) {
            return (String) proxyResult.result;
        } else {
            return resp != null && resp.extras != null && resp.extras.containsKey("wap_authorize_url") ? resp.extras.getString("wap_authorize_url", "") : null;
        }
    }

    /**
     * Filled by the constructor with three handlers for auth, share and common-ability results;
     * contact and mix share results use handlers created per call instead.
     */
    private Map<Integer, IDataHandler> dataHandlers = new HashMap<>(2);

    /**
     * Decodes a result Intent from the remote app and passes it to eventHandler. A null handler
     * returns false without any callback; a null intent or an intent without extras reports
     * through onErrorIntent and returns false.
     */
    @Override
    public boolean handleIntent(Intent intent, IApiEventHandler eventHandler) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent, eventHandler}, this, changeQuickRedirect, false, "bc65083122853e3830d823dd64f0c5f6");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else if (null == eventHandler) {
            return false;
        } else if (null == intent) {
            eventHandler.onErrorIntent(intent);
            return false;
        } else {
            Bundle bundle = intent.getExtras();
            if (null == bundle) {
                eventHandler.onErrorIntent(intent);
                return false;
            } else {
                // getInt returns 0 for a missing key, so 0 means the newer key is absent and the
                // older _aweme_open_sdk_params_type key is read instead.
                int type = bundle.getInt("_bytedance_params_type");
                if (type == 0) {
                    type = bundle.getInt("_aweme_open_sdk_params_type");
                }

                boolean handled;
                // Types come in pairs handled by one handler each: 1–2 auth, 3–4 share, 5–6
                // contact share, 7–8 mix share, 9–10 common ability. The handler's return value
                // becomes the method's result.
                switch(type) {
                    case 1:
                    case 2:
                        handled = this.dataHandlers.get(TYPE_AUTH).handle(type, bundle, eventHandler);
                        return handled;
                    case 3:
                    case 4:
                        handled = this.dataHandlers.get(TYPE_SHARE).handle(type, bundle, eventHandler);
                        return handled;
                    case 5:
                    case 6:
                        // Contact and mix share results get a new handler on each call rather than
                        // one stored in dataHandlers.
                        handled = (new ContactShareDataHandler()).handle(type, bundle, eventHandler);
                        return handled;
                    case 7:
                    case 8:
                        handled = (new MixShareDataHandler()).handle(type, bundle, eventHandler);
                        return handled;
                    case 9:
                    case 10:
                        handled = this.dataHandlers.get(TYPE_COMMON_ABILITY).handle(type, bundle, eventHandler);
                        return handled;
                    // An unknown type, including 0 when neither key is present, is logged and
                    // still given to the auth handler; that handler decides the result.
                    default:
                        LogUtils.w("DouYinOpenApiImpl", new Object[]{"handleIntent: unknown type " + type});
                        handled = this.dataHandlers.get(TYPE_AUTH).handle(type, bundle, eventHandler);
                        return handled;
                }
            }
        }
    }

    /**
     * True if either the main or the lite app is installed; the capability queries below follow
     * the same either-app rule.
     */
    @Override
    public boolean isAppInstalled() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "cbc9bd3fb66308f42f29d232c6be3c77");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return this.douYinAppInfo.isAppInstalled() || this.liteAppInfo.isAppInstalled();
        }
    }

    @Override
    public boolean isAppSupportAuthorization() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "407883a78a7b9d731f29673044283226");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return this.douYinAppInfo.isAppSupportAuthorization() || this.liteAppInfo.isAppSupportAuthorization();
        }
    }

    @Override
    public boolean isAppSupportMixShare() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "76f4aeaa8f0498a0bcad7ef677463eef");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return this.douYinAppInfo.isAppSupportMixShare() || this.liteAppInfo.isAppSupportMixShare();
        }
    }

    @Override
    public boolean isAppSupportShare() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1ee7c9f38517d33d0fcb6d4280c63e54");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return this.douYinAppInfo.isAppSupportShare() || this.liteAppInfo.isAppSupportShare();
        }
    }

    /**
     * Checks the invite-card variant of contact sharing, the same capability that shareToContacts
     * tests when the request carries an invite card.
     */
    public boolean isAppSupportShareCardToContact() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9afb6adab77cc7319f30a22a0db16089");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return this.douYinAppInfo.isSupportShareCardToContact() || this.liteAppInfo.isSupportShareCardToContact();
        }
    }

    @Override
    public boolean isAppSupportShareToContacts() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4bb71afc26c256c98bcfbeadd13ad04e");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return this.douYinAppInfo.isSupportShareToContact() || this.liteAppInfo.isSupportShareToContact();
        }
    }

    public boolean isAppSupportShareToImageAlbum() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6058d5f64524f7780d8ea679bf42ab9c");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return this.douYinAppInfo.isAppSupportShareToImageAlbum() || this.liteAppInfo.isAppSupportShareToImageAlbum();
        }
    }

    @Override
    public boolean isAppSupportShareToPublish() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "50d9c2ac1cbabdcfd0191e06458b5559");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return this.douYinAppInfo.isAppSupportShareToPublish() || this.liteAppInfo.isAppSupportShareToPublish();
        }
    }

    /**
     * For the lite app this asks isSupportApi with type 1 and code 6 rather than a named
     * capability method.
     */
    public boolean isAppSupportVerification() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "daf4194cd679d1ad07184cb15758b913");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return this.douYinAppInfo.isAppSupportVerification() || this.liteAppInfo.isSupportApi(1, 6);
        }
    }

    @Override
    public boolean isShareSupportFileProvider() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "523fad51b97c76b12b7559209479284d");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            // The lite app is asked through the generic isSupportApi with type 2 and a numeric
            // code, while the main app has its own method.
            return this.douYinAppInfo.isShareSupportFileProvider() || this.liteAppInfo.isSupportApi(2, 10007);
        }
    }

    /**
     * Same check as isSupportApiWithStrategy with the AUTO strategy.
     */
    public boolean isSupportApi(int type, int code) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type, code}, this, changeQuickRedirect, false, "0b53fc66ded404a763a6f3a15ed2b55c");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return this.isSupportApiWithStrategy(type, code, CommonConstants.InvokeStrategy.AUTO);
        }
    }

    @Override
    public boolean isSupportCommonAbility(int type) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{type}, this, changeQuickRedirect, false, "148cec95680e63fd7715ca9fd33c96f2");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            // True when either app supports the given ability type; written as a double negation
            // but equivalent to an OR.
            return !this.douYinAppInfo.isSupportCommonAbility(type) && !this.liteAppInfo.isSupportCommonAbility(type) ? false : true;
        }
    }

    @Override
    public boolean isSupportOpenRecordPage() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7850b7ea8723e628a4adcaebdda1d103");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return this.douYinAppInfo.isSupportOpenRecordPage() || this.liteAppInfo.isSupportOpenRecordPage();
        }
    }

    public boolean isSupportShareLunaMusic() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f2dfcb3b7d7c5f1beb5e14ea0dfda7fe");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return this.douYinAppInfo.isSupportShareLunaMusic() || this.liteAppInfo.isSupportApi(2, 3);
        }
    }

    @Override
    public boolean isSupportSwitchAccount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "96fa8eda41b4ef60ebd9aa684ac8d6aa");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else {
            return this.douYinAppInfo.isSupportAuthSwitchAccount() || this.liteAppInfo.isSupportAuthSwitchAccount();
        }
    }

    /**
     * Opens a common ability in whichever app supports req.commonType, main app first. A null
     * request or no supporting app gives false; otherwise the result comes from
     * commonAbilityImpl.open.
     */
    @Override
    public boolean openCommon(CommonAbility.Request req) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, "69f3aaeed689b35c69a8c19f6a90133e");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else if (req == null) {
            return false;
        } else {
            int type = req.commonType;
            if (this.douYinAppInfo.isSupportCommonAbility(type)) {
                return this.commonAbilityImpl.open(this.activityRef.get(), "douyinapi.DouYinEntryActivity", this.douYinAppInfo.getPackageName(), "openability.CommonAbilityActivity", req, "opensdk-china-internal", "5.2.2-support-rc");
            } else {
                return this.liteAppInfo.isSupportCommonAbility(type) ? this.commonAbilityImpl.open(this.activityRef.get(), "douyinapi.DouYinEntryActivity", this.liteAppInfo.getPackageName(), "openability.CommonAbilityActivity", req, "opensdk-china-internal", "5.2.2-support-rc") : false;
            }
        }
    }

    /**
     * Opens the recording page in the main app if it supports it, otherwise in the lite app. The
     * result is true whenever a supporting app is found; nothing returned by openRecordPage feeds
     * into it.
     */
    @Override
    public boolean openRecordPage(OpenRecord.Request req) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, "80c1352ece6b5d4c0e26eaa5f1064240");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else if (this.douYinAppInfo.isSupportOpenRecordPage()) {
            this.recordImpl.openRecordPage(this.activityRef.get(), "douyinapi.DouYinEntryActivity", this.douYinAppInfo.getPackageName(), BaseCheckHelperImpl.REMOTE_SHARE_RECORD_ACTIVITY, req, "opensdk-china-internal", "5.2.2-support-rc");
            return true;
        } else if (!this.liteAppInfo.isSupportOpenRecordPage()) {
            return false;
        } else {
            this.recordImpl.openRecordPage(this.activityRef.get(), "douyinapi.DouYinEntryActivity", this.liteAppInfo.getPackageName(), BaseCheckHelperImpl.REMOTE_SHARE_RECORD_ACTIVITY, req, "opensdk-china-internal", "5.2.2-support-rc");
            return true;
        }
    }

    /**
     * Shares through the main app if it supports req.requireApi, otherwise through the lite app,
     * otherwise returns false. A null request returns false.
     */
    @Override
    public boolean share(Share.Request req) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, "abc1e56596d2240a0f37f7f597ddfb36");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else if (req == null) {
            return false;
        } else {
            int type = req.requireApi;
            // requireApi 10003 is checked with the general share capability; any other value is
            // checked as a type 2 API code. For example, requireApi 10003 calls isAppSupportShare,
            // while 10007 calls isSupportApi(2, 10007).
            boolean isSupportInDouyin = type == 10003 ? this.douYinAppInfo.isAppSupportShare() : this.douYinAppInfo.isSupportApi(2, type);
            if (isSupportInDouyin) {
                // The remote auth entry activity of the chosen app is passed as well, so the share
                // helper gets the package and activity names of the same app.
                return this.shareImpl.share(this.activityRef.get(), "douyinapi.DouYinEntryActivity", this.douYinAppInfo.getPackageName(), "share.SystemShareActivity", req, this.douYinAppInfo.getRemoteAuthEntryActivity(), "opensdk-china-internal", "5.2.2-support-rc");
            } else {
                type = req.requireApi;
                // The lite app is checked with the same rule as the main app: 10003 maps to its
                // general share support, any other value to isSupportApi(2, type).
                boolean isSupportInLite = type == 10003 ? this.liteAppInfo.isAppSupportShare() : this.liteAppInfo.isSupportApi(2, type);
                return isSupportInLite ? this.shareImpl.share(this.activityRef.get(), "douyinapi.DouYinEntryActivity", this.liteAppInfo.getPackageName(), "share.SystemShareActivity", req, this.liteAppInfo.getRemoteAuthEntryActivity(), "opensdk-china-internal", "5.2.2-support-rc") : false;
            }
        }
    }

    /**
     * Picks the capability by request kind: a request with mInviteCard needs card-to-contact
     * support, any other needs plain share-to-contact support. Each kind tries the main app first,
     * then the lite app, and returns false if neither supports it.
     */
    @Override
    public boolean shareToContacts(ShareToContact.Request req) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{req}, this, changeQuickRedirect, false, "b29dcdbda3b552883f8b27aaef8a9e39");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        } else if (req.mInviteCard != null) {
            if (this.douYinAppInfo.isSupportShareCardToContact()) {
                return this.shareToContactImpl.shareToContacts(this.activityRef.get(), "douyinapi.DouYinEntryActivity", this.douYinAppInfo.getPackageName(), "openshare.ShareToContactsActivity", req);
            } else {
                return !this.liteAppInfo.isSupportShareCardToContact() ? false : this.shareToContactImpl.shareToContacts(this.activityRef.get(), "douyinapi.DouYinEntryActivity", this.liteAppInfo.getPackageName(), "openshare.ShareToContactsActivity", req);
            }
        } else if (this.douYinAppInfo.isSupportShareToContact()) {
            return this.shareToContactImpl.shareToContacts(this.activityRef.get(), "douyinapi.DouYinEntryActivity", this.douYinAppInfo.getPackageName(), "openshare.ShareToContactsActivity", req);
        } else {
            return !this.liteAppInfo.isSupportShareToContact() ? false : this.shareToContactImpl.shareToContacts(this.activityRef.get(), "douyinapi.DouYinEntryActivity", this.liteAppInfo.getPackageName(), "openshare.ShareToContactsActivity", req);
        }
    }
}
