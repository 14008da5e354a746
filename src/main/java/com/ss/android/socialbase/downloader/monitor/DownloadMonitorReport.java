/*
 * Sends download events to a monitoring SDK under a fixed app id, only from the main process and
 * never on the main thread. Before each event, the shared sFinalSettings is rebuilt from the
 * optional TNC config if that config's change flag is set. The event is then dropped unless the
 * settings hold enable_track equal to 1. The monitor starts lazily on the first enabled event,
 * using URLs and an oversea flag read by reflection from another constants class, and events are
 * sent only once initStatus is HAS_INIT. Empty host app id, device id and update version fields
 * are filled into the event's JSON before sending.
 */
package com.ss.android.socialbase.downloader.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.socialbase.downloader.downloader.DownloadComponentManager;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class DownloadMonitorReport {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Starts empty and must be assigned from outside; events with an empty device_id get this
     * value plus a postfix derived from it.
     */
    public static String deviceId = "";
    private static volatile DownloadMonitorReport instance = null;
    /**
     * Read by every event to decide enable_track; written by mergeSettingsAndTnc, and being public
     * it can also be assigned directly.
     */
    public static volatile JSONObject sFinalSettings = null;
    private long updateVersionCode = SdkMonitorConstants.DOWNLOAD_SDK_VERSIONCODE;
    /**
     * Volatile because the check before sending runs outside the lock, yet must see the HAS_INIT
     * written inside init.
     */
    private volatile INITSTATUS initStatus = INITSTATUS.NOT_INIT;

    public enum INITSTATUS {
        HAS_INIT,
        NOT_INIT;
        
        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public static DownloadMonitorReport getInstance() {
        // If the patch proxy returns a result, that result replaces the method body; the same
        // guard opens every method here.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "dc36a77bd282bd7cbd497877c85a29aa");
        if (proxy != null) {
            return (DownloadMonitorReport) proxy.result;
        }
        // Double-checked locking; the volatile field keeps a half-built instance from being seen
        // by another thread.
        if (instance == null) {
            synchronized (DownloadMonitorReport.class) {
                if (instance == null) {
                    instance = new DownloadMonitorReport();
                }
            }
        }
        return instance;
    }

    public void monitorEvent(final String serviceName, final JSONObject category) {
        if (PatchProxy.proxy(new Object[]{serviceName, category}, this, changeQuickRedirect, false, "74c0b4d0e305e378143966816da203f9") != null) {
            return;
        }
        // Events raised in any other process are dropped silently.
        if (!DownloadUtils.isMainProcess()) {
            return;
        }
        // Main-thread callers have the reflection, locking and reporting moved to the CPU
        // executor, so the caller's JSONObject is changed later on that thread.
        if (DownloadUtils.isMainThread()) {
            DownloadComponentManager.getCPUThreadExecutor().submit(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "8252d50b2dd5571ff345837f71876c63") == null) {
                        DownloadMonitorReport.this.monitorEventImpl(serviceName, category);
                    }
                }
            });
        } else {
            monitorEventImpl(serviceName, category);
        }
    }

    public void monitorEventImpl(String serviceName, JSONObject category) {
        if (PatchProxy.proxy(new Object[]{serviceName, category}, this, changeQuickRedirect, false, "74beef9c0b813922abe05c256237f73b") != null) {
            return;
        }
        // The lock serialises the settings refresh and the one-time init, so two threads cannot
        // both call init while initStatus is NOT_INIT.
        synchronized (this) {
            try {
                // The TNC module is optional and is reached by reflection when present.
                Class<?> tncManager = Class.forName(SdkMonitorConstants.TNC_MANAGER_CLASS);
                Field tncChanged = tncManager.getDeclaredField(SdkMonitorConstants.TNC_CHANGED_STATUS);
                tncChanged.setAccessible(true);
                // The config is merged again only when the flag is set; clearing it afterwards
                // makes later events skip the merge until the flag is set again.
                if (((Boolean) tncChanged.get(null)).booleanValue()) {
                    Field tncConfigField = tncManager.getDeclaredField("sTncConfig");
                    tncConfigField.setAccessible(true);
                    mergeSettingsAndTnc((String) tncConfigField.get(null), tncManager);
                    tncChanged.set(null, false);
                }
                // Returning here also skips the send below, so nothing is reported while settings
                // are null or enable_track is absent or not 1.
                if (sFinalSettings == null || !sFinalSettings.has("enable_track") || sFinalSettings.optInt("enable_track") != 1) {
                    return;
                }
                if (this.initStatus == INITSTATUS.NOT_INIT) {
                    init(DownloadComponentManager.getAppContext());
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        try {
            // The event gets its common fields even when it is not sent, because this runs before
            // the status check.
            putCommonParams(category);
            if (this.initStatus == INITSTATUS.HAS_INIT) {
                SDKMonitorUtils.getInstance(Integer.toString(SdkMonitorConstants.DOWNLOAD_SDK_AID)).monitorEvent(serviceName, category, null, null);
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
    }

    private void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "97afb8c1005a2ddf70fad104e938c2fe") != null) {
            return;
        }
        try {
            Class<?> constants = Class.forName(SdkMonitorConstants.MONITOR_CONSTANT_CLASS);
            Field configUrlStringsField = constants.getDeclaredField(SdkMonitorConstants.MONITOR_CONSTANT_CONFIG_URL);
            configUrlStringsField.setAccessible(true);
            String[] configUrlStrings = (String[]) configUrlStringsField.get(null);
            Field reportUrlsStringsField = constants.getDeclaredField(SdkMonitorConstants.MONITOR_CONSTANT_REPORT_URL);
            reportUrlsStringsField.setAccessible(true);
            String[] reportUrlsStrings = (String[]) reportUrlsStringsField.get(null);
            Field isOverseaField = constants.getDeclaredField(SdkMonitorConstants.MONITOR_CONSTANT_IS_OVERSEA);
            isOverseaField.setAccessible(true);
            Boolean isOverSea = (Boolean) isOverseaField.get(null);
            // If any of the three fields is null, initStatus stays NOT_INIT and the next enabled
            // event tries init again.
            if (!(configUrlStrings == null || reportUrlsStrings == null || isOverSea == null)) {
                String aid = Integer.toString(SdkMonitorConstants.DOWNLOAD_SDK_AID);
                JSONObject header = new JSONObject();
                header.put("channel", SdkMonitorConstants.DOWNLOAD_CHANNEL);
                header.put("app_version", SdkMonitorConstants.DOWNLOAD_SDK_APPNAME);
                header.put("update_version_code", SdkMonitorConstants.DOWNLOAD_SDK_VERSIONCODE);
                header.put("package_name", SdkMonitorConstants.DOWNLOAD_PACKAGENAME);
                header.put("oversea", isOverSea.booleanValue() ? "1" : "0");
                SDKMonitorUtils.setConfigUrl(aid, Arrays.asList(configUrlStrings));
                SDKMonitorUtils.setDefaultReportUrl(aid, Arrays.asList(reportUrlsStrings));
                // Both callbacks return null; common values reach the monitor through
                // putCommonParams instead.
                SDKMonitorUtils.initMonitor(context, aid, header, new SDKMonitor.IGetExtendParams() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public String getSessionId() {
                        return null;
                    }

                    @Override
                    public Map<String, String> getCommonParams() {
                        return null;
                    }
                });
                // Set only after initMonitor returns without throwing.
                this.initStatus = INITSTATUS.HAS_INIT;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    private void putCommonParams(JSONObject category) {
        if (PatchProxy.proxy(new Object[]{category}, this, changeQuickRedirect, false, "bab89f32bba6428ae5a7562151f269c7") != null) {
            return;
        }
        if (category != null) {
            try {
                // optString gives an empty string for an absent key, so absent and empty values
                // are both replaced.
                if (TextUtils.isEmpty(category.optString("host_app_id"))) {
                    category.put("host_app_id", SdkMonitorConstants.DOWNLOAD_SDK_AID);
                }
                if (TextUtils.isEmpty(category.optString("device_id"))) {
                    category.put("device_id", deviceId);
                    category.put("device_id_postfix", DownloadMonitorHelper.parseDevicePostfix(deviceId));
                }
                // optInt gives 0 for an absent or non-numeric key, so a missing update_version and
                // one equal to 0 are both set to updateVersionCode.
                if (category.optInt("update_version") == 0) {
                    category.put("update_version", this.updateVersionCode);
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    private static void mergeSettingsAndTnc(String config, Class<?> tncManager) {
        if (PatchProxy.proxy(new Object[]{config, tncManager}, null, changeQuickRedirect, true, "ea5da037572d07be3102e25c54350e49") != null) {
            return;
        }
        try {
            // Calls the static parse method on the TNC class with the raw config string.
            JSONObject configObj = (JSONObject) tncManager.getMethod(SdkMonitorConstants.TNC_PARSE_METHOD, String.class).invoke(null, config);
            if (configObj != null) {
                // With no enable_track key or with enable_track 1, the download settings are
                // combined with the parsed config; with any other value, sFinalSettings keeps its
                // previous contents.
                if (!configObj.has("enable_track") || configObj.optInt("enable_track") == 1) {
                    sFinalSettings = DownloadUtils.combineJson(DownloadComponentManager.getDownloadSetting(), configObj);
                    return;
                }
                return;
            }
            // A null parse result leaves the download settings alone as the final settings.
            sFinalSettings = DownloadComponentManager.getDownloadSetting();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
