/*
 * Static entry point a game calls instead of touching services directly. Each method first asks
 * PatchProxy whether the call is taken over. If not, it fetches the GBCommonApi instance from
 * ServiceManager and forwards the call and its result unchanged. Only onCreate and init add logic
 * of their own: onCreate runs prepare at most once, and only in the main process and outside a
 * ":nodex" process. init refuses to run outside the main process and reports that through the
 * callback.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.event.IEventReporter;
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class GBCommonSDK {

    private static final String TAG = "GBCommonSDK";
    private static final String NODEX_PROCESS_SUFFIX = ":nodex";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Set only after prepare returns, so later onCreate calls in the same process skip it; if
     * prepare throws, the flag stays false and a later call tries again.
     */
    private static boolean isExecuteOnCreate = false;

    public static void onCreate(Context context) {
        // A non-null PatchProxy result means the call was handled elsewhere, so the method returns
        // without running its own body; every method in this class opens with this check, and
        // value-returning ones pass that result back cast to their return type.
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "69648f9c819862cdbea94cabae26d0b5")
                != null) {
            return;
        }
        // Secondary processes return here silently, so prepare is never run in them.
        if (!ProcessUtils.isInMainProcess(context)) {
            return;
        }

        // 增加 :nodex 进程的判定
        if (isNoDexProcess(context)) {
            return;
        }

        if (isExecuteOnCreate) {
            return;
        }
        ServiceManager.getService(GBCommonApi.class).prepare(context);
        isExecuteOnCreate = true;
    }

    public static void init(Activity activity, InitCallback callback) {
        if (PatchProxy.proxy(new Object[]{activity, callback}, null, changeQuickRedirect, true,
                "8ce6151edabb4d8e1eeb8ed20caa09ac") != null) {
            return;
        }
        // Unlike onCreate, a wrong-process call here is not silent: a non-null callback gets
        // onFailed with ERROR_FORBIDDEN (-4), and a null callback is tolerated.
        if (!ProcessUtils.isInMainProcess(activity)) {
            if (callback != null) {
                callback.onFailed(InitCallback.ERROR_FORBIDDEN, "init is only allowed to use in main process");
            }
            return;
        }
        ServiceManager.getService(GBCommonApi.class).init(activity, callback);
    }

    public static void setGameActivity(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true,
                "1debdebb10da03eeb6f49412ac539654") != null) {
            return;
        }
        ServiceManager.getService(GBCommonApi.class).setGameActivity(activity);
    }

    /**
     * 设置 openid
     *
     * @param userId openid
     */
    public static void setUserId(String userId) {
        if (PatchProxy.proxy(new Object[]{userId}, null, changeQuickRedirect, true, "c7e823df31674c2d271c090a8142c17b")
                != null) {
            return;
        }
        ServiceManager.getService(GBCommonApi.class).setUserId(userId);
    }

    public static boolean isInited() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "2dd6c598ba3aed15badf8e5daab31208");
        if (result != null) {
            return (Boolean) result.result;
        }
        return ServiceManager.getService(GBCommonApi.class).isInited();
    }


    public static <T extends IService> T getService(Class<T> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true,
                "2662bcbe8f8abe8b492f9a5219d0b8dc");
        if (result != null) {
            return (T) result.result;
        }
        // The lookup is delegated to the GBCommonApi instance rather than done on ServiceManager
        // here, so that implementation decides how clazz is resolved.
        return ServiceManager.getService(GBCommonApi.class).getService(clazz);
    }

    public static IEventReporter getEventReporter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "059af8d132867b92d7cab7565ff4f369");
        if (result != null) {
            return (IEventReporter) result.result;
        }
        return ServiceManager.getService(GBCommonApi.class).getEventReporter();
    }


    /**
     * 判断进程是否是 :nodex 进程
     */
    public static boolean isNoDexProcess(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true,
                "9cac0557555afb932164ad397988ae7e");
        if (result != null) {
            return (Boolean) result.result;
        }
        // Uses a different ProcessUtils from the one onCreate uses for the main-process check.
        String currentProcessName = com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils.getCurProcessName(context);
        // Example: "com.example.game:nodex" gives true; "com.example.game" and a null name both
        // give false.
        boolean retVal = currentProcessName != null && currentProcessName.endsWith(NODEX_PROCESS_SUFFIX);
        return retVal;
    }

    public static String getPackageChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "d518fed5076c74ecaf389884ee63e16c");
        if (result != null) {
            return (String) result.result;
        }
        return ServiceManager.getService(GBCommonApi.class).getPackageChannel();
    }

    public static String getApkAttribution() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "7c3d89dd620f01181fb4752cf787997b");
        if (result != null) {
            return (String) result.result;
        }
        return ServiceManager.getService(GBCommonApi.class).getApkAttribution();
    }

    public static String getHumeSDKVersion(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "5c49e544c0a6fa4632765f8ef4ce451e");
        if (result != null) {
            return (String) result.result;
        }
        return ServiceManager.getService(GBCommonApi.class).getHumeSDKVersion();
    }

    public static String getHumeChannel(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "4885ab17556fe262fd994f5e28f3713f");
        if (result != null) {
            return (String) result.result;
        }
        return ServiceManager.getService(GBCommonApi.class).getHumeChannel();
    }
    public static String getApkAttributionEx() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "331322972c7c5ee3ca7208b52a600a03");
        if (result != null) {
            return (String) result.result;
        }
        return ServiceManager.getService(GBCommonApi.class).getApkAttributionEx();
    }

    public static String getOpenExtraInfo() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "a1a262adf2e574dddc9a4648230b7fc5");
        if (result != null) {
            return (String) result.result;
        }
        return ServiceManager.getService(GBCommonApi.class).getOpenExtraInfo();
    }

    public static boolean isRunningCloud(){
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "b1a1549f636350710245d2d353ed772f");
        if (result != null) {
            return (Boolean) result.result;
        }
        return ServiceManager.getService(GBCommonApi.class).isRunningCloud();
    }
}
