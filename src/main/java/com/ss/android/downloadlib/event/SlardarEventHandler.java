/*
 * Builds monitoring events for the download flow and passes each one to TTSlardarMonitor as two
 * JSON objects, a category object (flags, statuses, scene codes) and a metric object (sizes,
 * times, counts). Each public sendSlardar method starts from shared JSON built from a
 * DownloadInfo, using either the click helpers or the download helpers, then copies event-specific
 * keys out of the caller's JSON map and hands both objects to sendEvent. sendEvent merges in
 * fields derived from the InnerUnifyData, such as extras, scenes, ROM data, URL, package and
 * compliance values. onSlardarEvent then forwards the event only when the download settings carry
 * a non-zero slardar_switch. Every method first calls PatchProxy with the shared static
 * changeQuickRedirect, and whenever that call yields a non-null result the method returns it
 * instead of running its own body.
 */
package com.ss.android.downloadlib.event;

import android.os.Build;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.downloadad.api.model.InnerUnifyData;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.compliance.OriginUrlCache;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.addownload.optimize.DownloadOptimizationManager;
import com.ss.android.downloadlib.utils.TTSlardarMonitor;
import com.ss.android.downloadlib.utils.ToolUtils;
import com.ss.android.socialbase.appdownloader.notification.NotificationPermissionHelper;
import com.ss.android.socialbase.appdownloader.util.RomUtils;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.logger.Logger;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.network.NetTrafficManager;
import com.ss.android.socialbase.downloader.utils.DownloadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 监控数据上报相关
 */
public class SlardarEventHandler {
    /**
     * Shared by every PatchProxy.proxy call in this class; each call passes it together with the
     * method's argument array and its own identifying string.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Private so that the holder's INSTANCE is the only object created through this class's own
     * code.
     */
    private SlardarEventHandler(){}

    /**
     * The holder class is initialized on first access, so the instance is created on the first
     * getInstance call, and the JVM's class-initialization locking keeps that creation single even
     * when several threads call at once.
     */
    public static class SingleTonHolder {
        public static SlardarEventHandler INSTANCE =
                new SlardarEventHandler();
    }

    public static SlardarEventHandler getInstance() {
        return SingleTonHolder.INSTANCE;
    }

    /**
     * Builds the common category fields that sendEvent merges into every event. It copies the
     * data's extra and event-extra JSON first, so the fixed keys written afterwards replace any
     * same-named keys copied from those extras. Any exception, including one from a null
     * unifyData, is reported through the TT monitor under "getBaseCategoryJson", and whatever was
     * filled in up to that point is still returned.
     */
    private JSONObject getBaseCategoryJson(InnerUnifyData unifyData) {
        // A non-null proxy result means another implementation has handled the call, and its
        // JSONObject is returned as is. The same early-return pattern opens every method below.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{unifyData}, this, changeQuickRedirect, false, "45884632d70b8cc6e7bb6bd474d45a06");
        if (proxyResult != null) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject result = new JSONObject();
        try {
            ToolUtils.copyJson(unifyData.getExtra(), result);
            ToolUtils.copyJson(unifyData.getEventExtra(),result);
            // putOpt skips null values, so any getter here that returns null simply leaves its key
            // out rather than writing a JSON null.
            result.putOpt("android_int", Build.VERSION.SDK_INT);
            result.putOpt("funnel_type", unifyData.getFunnelType());
            result.putOpt("os", RomUtils.getOs());
            result.putOpt("call_scene", unifyData.getCallScene());
            result.putOpt("download_scene", unifyData.getDownloadScene());
            result.putOpt("download_mode", unifyData.getDownloadMode());
            // Encodes whether any download settings are loaded: 1 when the settings object has at
            // least one key, 2 when it is empty.
            result.putOpt("settings_enable", GlobalInfo.getDownloadSettings().length() > 0 ? 1 : 2);
            // The three compliance keys are written only when a compliance item exists. Without
            // one, the event carries none of them.
            if (unifyData.getComplianceItem() != null) {
                result.putOpt("biz_type", unifyData.getComplianceItem().getBizType());
                result.putOpt("appstore_permit", unifyData.getComplianceItem().getAppStorePermit());
                result.putOpt("download_uniform",unifyData.getComplianceItem().getDownloadUniform());
            }
        } catch (Exception e) {
            GlobalInfo.getTTMonitor().monitorException(e, "getBaseCategoryJson");
        }
        return result;
    }

    /**
     * Builds the common metric fields for every event: URL, package and ROM identity. On failure
     * it reports to the TT monitor under "getBaseMetricJson" and returns the partial object.
     */
    private JSONObject getBaseMetricJson(InnerUnifyData unifyData) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{unifyData}, this, changeQuickRedirect, false, "ad0a55973e377c9df6aeadb2aaf6ea3b");
        if (proxyResult != null) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject result = new JSONObject();
        try {
            result.putOpt("download_url", unifyData.getDownloadUrl());
            result.putOpt("package_name", unifyData.getPackageName());
            result.putOpt("rom_name", RomUtils.getName());
            result.putOpt("rom_version", RomUtils.getVersion());
            // The id and origin_url are tied to the compliance item being present. Events for data
            // without one carry neither key, even when the id is known.
            if(unifyData.getComplianceItem() != null){
                result.putOpt("id",unifyData.getId());
                // Looks up the cached origin URL by the download URL. The key is added only when
                // that lookup gives a non-empty string.
                String originUrl = OriginUrlCache.getInstance().getOriginUrl(unifyData.getDownloadUrl());
                if (!TextUtils.isEmpty(originUrl)) {
                    result.putOpt("origin_url", originUrl);
                }
            }
        } catch (Exception e) {
            GlobalInfo.getTTMonitor().monitorException(e, "getBaseMetricJson");
        }
        return result;
    }

    /**
     * Common category fields for the click-side events (pause, continue, start). Booleans here are
     * coded 1 for true and 2 for false, unlike the 1/0 coding in getDownloadCommonCategoryJson.
     */
    private JSONObject getClickCommonCategoryJson(DownloadInfo info) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, "efc96de0adc982d78ee09fd6fb63bdc1");
        if (proxyResult != null) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // With a null info the two download fields are left out, but the notification and
            // network fields below are still filled from the device state.
            if (info != null) {
                jsonObject.putOpt("network_quality", info.getNetworkQuality());
                jsonObject.putOpt("download_status", info.getRealStatus());
            }
            jsonObject.putOpt("permission_notification", NotificationPermissionHelper.isNotificationEnabled() ? 1 : 2);
            jsonObject.putOpt("download_click_type", DownloadUtils.isNetworkConnected(GlobalInfo.getContext()) ? 1 : 2);
            jsonObject.putOpt("network_is_wifi", DownloadUtils.isWifi(GlobalInfo.getContext()) ? 1 : 2);
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Common metric fields for click-side events, and also for install_finish. It returns an empty
     * object when info is null.
     */
    private JSONObject getClickCommonMetricJson(DownloadInfo info) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, "01bb644eb1df36254aa9336cac66ba7b");
        if (proxyResult != null) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject jsonObject = new JSONObject();
        if (info != null) {
            try {
                jsonObject.putOpt("total_bytes", info.getTotalBytes());
                jsonObject.putOpt("cur_bytes", info.getCurBytes());
                jsonObject.putOpt("chunk_count", info.getChunkCount());
                jsonObject.putOpt("app_name", info.getTitle());
                jsonObject.putOpt("save_path", info.getSavePath());
                jsonObject.putOpt("file_name", info.getName());
                // The native model is found by the DownloadInfo id. Click time and size are added
                // only when such a model exists, so events for downloads without one lack both
                // keys.
                NativeDownloadModel nativeDownloadModel = ModelManager.getInstance().getNativeModelByInfoId(info.getId());
                if (nativeDownloadModel != null) {
                    jsonObject.putOpt("click_download_time", nativeDownloadModel.getClickDownloadTime());
                    jsonObject.putOpt("click_download_size", nativeDownloadModel.getClickDownloadSize());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Common category fields for the download-side events. Booleans are coded 1/0, and a null info
     * gives an empty object with no device fields at all.
     */
    private JSONObject getDownloadCommonCategoryJson(DownloadInfo info) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, "73a7d174d1b7be952d64d7235dc24db9");
        if (proxyResult != null) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject jsonObject = new JSONObject();
        if (info == null) {
            return jsonObject;
        }
        try {
            jsonObject.put("network_quality", info.getNetworkQuality());
            // The live network quality at report time, written as the enum constant's name, sits
            // next to the network_quality stored on the DownloadInfo.
            jsonObject.put("current_network_quality", NetTrafficManager.getInstance().getCurrentNetworkQuality().name());
            jsonObject.put("network_is_wifi", info.isOnlyWifi() ? 1 : 0);
            jsonObject.put("need_https_degrade", info.isNeedHttpsToHttpRetry() ? 1 : 0);
            jsonObject.put("https_degrade_retry_used", info.isHttpsToHttpRetryUsed() ? 1 : 0);
            jsonObject.put("need_retry_delay", info.isNeedRetryDelay() ? 1 : 0);
            jsonObject.put("backup_url_used", info.isBackUpUrlUsed() ? 1 : 0);
            jsonObject.put("need_independent_process", info.isNeedIndependentProcess() ? 1 : 0);
            jsonObject.put("chunk_downgrade_retry_used", info.isChunkDowngradeRetryUsed() ? 1 : 0);
            jsonObject.put("need_chunk_downgrade_retry", info.isNeedChunkDowngradeRetry() ? 1 : 0);
            jsonObject.put("preconnect_level", info.getPreconnectLevel());
            jsonObject.put("rw_concurrent", info.isRwConcurrent() ? 1 : 0);
            // Wrapped in its own try so that a failure in the downloader lookup loses only this
            // key, and mime_type, network_available and status_code are still written.
            try {
                jsonObject.put("is_download_service_foreground", Downloader.getInstance(GlobalInfo.getContext()).isDownloadServiceForeground(info.getId()) ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObject.put("mime_type", info.getMimeType());
            jsonObject.put("network_available", DownloadUtils.isNetworkConnected(GlobalInfo.getContext()) ? 1 : 2);
            jsonObject.put("status_code", info.getHttpStatusCode());
        } catch (Throwable thr) {
            thr.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Common metric fields for download-side events: identity, byte counts, retry counters,
     * timing, speed and storage space. A null info gives an empty object.
     */
    private JSONObject getDownloadCommonMetricJson(DownloadInfo info) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, "5f17050c38c8b3af2a8da0acc70dc62a");
        if (proxyResult != null) {
            return (JSONObject) proxyResult.result;
        }
        JSONObject jsonObject = new JSONObject();
        if (info == null) {
            return jsonObject;
        }
        try {
            jsonObject.put("download_id", info.getId());
            jsonObject.put("name", info.getName());
            jsonObject.put("cur_bytes", info.getCurBytes());
            jsonObject.put("total_bytes", info.getTotalBytes());
            jsonObject.put("chunk_count", info.getChunkCount());
            jsonObject.put("retry_count", info.getRetryCount());
            jsonObject.put("cur_retry_time", info.getCurRetryTime());
            // The key is always present. It holds an empty string when no head-connection
            // exception was recorded.
            if (info.getHeadConnectionException() != null) {
                jsonObject.put("head_connection_error_msg", info.getHeadConnectionException());
            } else {
                jsonObject.put("head_connection_error_msg", "");
            }
            jsonObject.put("total_retry_count", info.getTotalRetryCount());
            jsonObject.put("cur_retry_time_in_total", info.getCurRetryTimeInTotal());
            // The restart count is looked up by the download URL, not by the download id.
            jsonObject.put("clear_space_restart_times", DownloadOptimizationManager.getInstance().getRestartTaskTimes(info.getUrl()));
            jsonObject.put("real_download_time", info.getRealDownloadTime());
            jsonObject.put("first_speed_time", info.getFirstSpeedTime());
            jsonObject.put("all_connect_time", info.getAllConnectTime());
            jsonObject.put("download_prepare_time", info.getDownloadPrepareTime());
            // The sum of the three phases. For example, 8000 of real download time plus 1500 of
            // connect time plus 500 of prepare time is reported as 10000.
            jsonObject.put("download_time", info.getRealDownloadTime() + info.getAllConnectTime() + info.getDownloadPrepareTime());
            jsonObject.put("failed_resume_count", info.getFailedResumeCount());
            jsonObject.put("expect_file_length", info.getExpectFileLength());
            jsonObject.put("retry_schedule_count", info.getRetryScheduleCount());
            // The speed uses 1 MB = 1,048,576 bytes and converts the millisecond time to seconds.
            // For example, 52,428,800 bytes over 10,000 ms gives 50.0 / 10.0 = 5.0 MB/s.
            double byteMb = info.getCurBytes() / (1024.0 * 1024);
            double timeSeconds = info.getRealDownloadTime() / 1000.0;
            // The speed is written only when both the bytes and the time are positive, which
            // avoids a division by zero. At the start of a download the download_speed key is
            // therefore absent.
            if (byteMb > 0 && timeSeconds > 0) {
                double speed = byteMb / timeSeconds;
                try {
                    jsonObject.put("download_speed", speed);
                } catch (Exception ignore) {
                }
                Logger.d("ToolUtils", "download speed : " + speed + "MB/s");
            }
            // The available space is reported in the form ToolUtils.getReportableSpaceMB gives it,
            // while the ratio below uses the raw byte count.
            long availableSpace = ToolUtils.getExternalAvailableSpaceBytes(0);
            jsonObject.put("available_space", ToolUtils.getReportableSpaceMB(availableSpace));
            long totalBytes = info.getTotalBytes();
            // The APK size is written in MB as a double even when totalBytes is 0. For example,
            // 104,857,600 bytes gives 100.0.
            jsonObject.put("apk_size", totalBytes / (1024.0 * 1024));
            // The ratio is written only when both values are positive. For example, 2,147,483,648
            // bytes free over a 104,857,600-byte file gives 20.48.
            if (availableSpace > 0 && totalBytes > 0) {
                jsonObject.put("available_space_ratio", availableSpace / (double)totalBytes);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Sends install_finish. It combines the download-side category fields with the click-side
     * metric fields, then adds the install keys read from eventMap.
     */
    public void sendSlardarInstallFinishEvent(JSONObject eventMap, InnerUnifyData base, DownloadInfo info) {
        if (PatchProxy.proxy(new Object[]{eventMap, base, info}, this, changeQuickRedirect, false, "8fb23d885c25b844449ceec5e8b7ee28") != null) {
            return;
        }
        JSONObject categoryJson = getDownloadCommonCategoryJson(info);
        JSONObject metricJson = getClickCommonMetricJson(info);
        // getInt and getString throw JSONException when a key is missing or can't be converted.
        // The first such key ends the copying, so the keys after it are lost, but the event below
        // is still sent with the fields gathered so far. The same holds for every eventMap block
        // in this class.
        try {
            categoryJson.putOpt("scene", eventMap.getInt("scene"));
            categoryJson.putOpt("is_unknown_source_enabled", eventMap.getInt("is_unknown_source_enabled"));
            categoryJson.putOpt("is_patch_apply_handled", eventMap.getInt("is_patch_apply_handled"));
            categoryJson.putOpt("origin_mime_type", eventMap.getString("origin_mime_type"));
            categoryJson.putOpt("is_update_download", eventMap.getInt("is_update_download"));
            categoryJson.putOpt("install_after_back_app", eventMap.getInt("install_after_back_app"));
            categoryJson.putOpt("clean_space_install_params", eventMap.getString("clean_space_install_params"));
            categoryJson.putOpt("fail_status", eventMap.getInt("fail_status"));
            metricJson.putOpt("installed_app_name", eventMap.getString("installed_app_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("install_finish", categoryJson, metricJson, base);
    }

    /**
     * Sends download_cancel using the download-side common fields plus the cancel state and timing
     * keys taken from eventMap.
     */
    public void sendSlardarDownloadCancelEvent(JSONObject eventMap, InnerUnifyData base, DownloadInfo info) {
        if (PatchProxy.proxy(new Object[]{eventMap, base, info}, this, changeQuickRedirect, false, "ab88af99d8351cd300da8b3c0553af27") != null) {
            return;
        }
        JSONObject categoryJson = getDownloadCommonCategoryJson(info);
        JSONObject metricJson = getDownloadCommonMetricJson(info);
        try {
            categoryJson.putOpt("fail_status", eventMap.getInt("fail_status"));
            categoryJson.putOpt("is_update_download", eventMap.getInt("is_update_download"));
            categoryJson.putOpt("can_show_notification", eventMap.getInt("can_show_notification"));
            categoryJson.putOpt("has_send_download_failed_finally", eventMap.getInt("has_send_download_failed_finally"));
            metricJson.putOpt("download_failed_times", eventMap.getInt("download_failed_times"));
            metricJson.putOpt("download_percent", eventMap.getDouble("download_percent"));
            metricJson.putOpt("time_from_start_download", eventMap.getLong("time_from_start_download"));
            metricJson.putOpt("time_from_download_resume", eventMap.getLong("time_from_download_resume"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("download_cancel", categoryJson, metricJson, base);
    }

    /**
     * Sends download_failed_finally using the download-side common fields plus the failure status,
     * message, count and percent taken from eventMap.
     */
    public void sendSlardarDownloadFailedFinallyEvent(JSONObject eventMap, InnerUnifyData base, DownloadInfo info) {
        if (PatchProxy.proxy(new Object[]{eventMap, base, info}, this, changeQuickRedirect, false, "4d5be1f84c65b4060f99a7c178d0d228") != null) {
            return;
        }
        JSONObject categoryJson = getDownloadCommonCategoryJson(info);
        JSONObject metricJson = getDownloadCommonMetricJson(info);
        try {
            categoryJson.putOpt("download_status", eventMap.getInt("download_status"));
            categoryJson.putOpt("fail_status", eventMap.getInt("fail_status"));
            categoryJson.putOpt("is_update_download", eventMap.getInt("is_update_download"));
            metricJson.putOpt("fail_msg", eventMap.getString("fail_msg"));
            metricJson.putOpt("download_failed_times", eventMap.getInt("download_failed_times"));
            metricJson.putOpt("download_percent", eventMap.getDouble("download_percent"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("download_failed_finally", categoryJson, metricJson, base);
    }

    /**
     * Sends download_failed. It uses the download-side common fields and also takes values from
     * eventMap that the click helpers would otherwise derive from info, such as notification
     * permission, Wi-Fi, app name and click time and size.
     */
    public void sendSlardarDownloadFailedEvent(JSONObject eventMap, InnerUnifyData base, DownloadInfo info) {
        if (PatchProxy.proxy(new Object[]{eventMap, base, info}, this, changeQuickRedirect, false, "fa64963deee0cb6180e6fa54caab1870") != null) {
            return;
        }
        JSONObject categoryJson = getDownloadCommonCategoryJson(info);
        JSONObject metricJson = getDownloadCommonMetricJson(info);
        try {
            categoryJson.putOpt("permission_notification", eventMap.getInt("permission_notification"));
            categoryJson.putOpt("network_is_wifi", eventMap.getInt("network_is_wifi"));
            categoryJson.putOpt("fail_status", eventMap.getInt("fail_status"));
            categoryJson.putOpt("has_send_download_failed_finally", eventMap.getInt("has_send_download_failed_finally"));
            categoryJson.putOpt("is_patch_apply_handled", eventMap.getInt("is_patch_apply_handled"));
            categoryJson.putOpt("origin_mime_type", eventMap.getString("origin_mime_type"));
            categoryJson.putOpt("is_update_download", eventMap.getInt("is_update_download"));
            // These metric keys are taken from the caller's map, not from info, because
            // getDownloadCommonMetricJson fills none of them.
            metricJson.putOpt("app_name", eventMap.getString("app_name"));
            metricJson.putOpt("save_path", eventMap.getString("save_path"));
            metricJson.putOpt("file_name", eventMap.getString("file_name"));
            metricJson.putOpt("click_download_time", eventMap.getLong("click_download_time"));
            metricJson.putOpt("click_download_size", eventMap.getLong("click_download_size"));
            metricJson.putOpt("fail_msg", eventMap.getString("fail_msg"));
            metricJson.putOpt("download_failed_times", eventMap.getInt("download_failed_times"));
            metricJson.putOpt("download_percent", eventMap.getDouble("download_percent"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("download_failed", categoryJson, metricJson, base);
    }

    /**
     * Sends download_finish using the download-side common fields plus the finish reason, md5
     * status and environment flags taken from eventMap.
     */
    public void sendSlardarDownloadFinishEvent(JSONObject eventMap, InnerUnifyData base, DownloadInfo info) {
        if (PatchProxy.proxy(new Object[]{eventMap, base, info}, this, changeQuickRedirect, false, "6cfea9fac2ce2f02da7b9e65724e2c17") != null) {
            return;
        }
        JSONObject categoryJson = getDownloadCommonCategoryJson(info);
        JSONObject metricJson = getDownloadCommonMetricJson(info);
        try {
            categoryJson.putOpt("finish_reason", eventMap.getString("finish_reason"));
            categoryJson.putOpt("finish_from_reserve_wifi", eventMap.getInt("finish_from_reserve_wifi"));
            categoryJson.putOpt("is_unknown_source_enabled", eventMap.getInt("is_unknown_source_enabled"));
            categoryJson.putOpt("can_show_notification", eventMap.getInt("can_show_notification"));
            categoryJson.putOpt("ttmd5_status", eventMap.getInt("ttmd5_status"));
            categoryJson.putOpt("has_send_download_failed_finally", eventMap.getInt("has_send_download_failed_finally"));
            categoryJson.putOpt("is_update_download", eventMap.getInt("is_update_download"));
            categoryJson.putOpt("is_patch_apply_handled", eventMap.getInt("is_patch_apply_handled"));
            categoryJson.putOpt("origin_mime_type", eventMap.getString("origin_mime_type"));
            metricJson.putOpt("download_failed_times", eventMap.getInt("download_failed_times"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("download_finish", categoryJson, metricJson, base);
    }

    /**
     * Sends the pause event built from the click-side common fields. The timing values are read
     * from eventMap as longs, and they replace any same-named keys already in metricJson.
     */
    public void sendSlardarClickPauseEvent(JSONObject eventMap, InnerUnifyData base, DownloadInfo info) {
        if (PatchProxy.proxy(new Object[]{eventMap, base, info}, this, changeQuickRedirect, false, "6b8c73c5b583b930f359f4654ce0eb68") != null) {
            return;
        }
        JSONObject categoryJson = getClickCommonCategoryJson(info);
        JSONObject metricJson = getClickCommonMetricJson(info);
        try {
            categoryJson.putOpt("fail_status", eventMap.getInt("fail_status"));
            categoryJson.putOpt("can_show_notification", eventMap.getInt("can_show_notification"));
            metricJson.putOpt("time_after_click", eventMap.getLong("time_after_click"));
            metricJson.putOpt("download_length", eventMap.getLong("download_length"));
            metricJson.putOpt("download_apk_size", eventMap.getLong("download_apk_size"));
            metricJson.putOpt("click_pause_times", eventMap.getInt("click_pause_times"));
            metricJson.putOpt("download_percent", eventMap.getDouble("download_percent"));
            metricJson.putOpt("time_from_start_download", eventMap.getLong("time_from_start_download"));
            metricJson.putOpt("time_from_download_resume", eventMap.getLong("time_from_download_resume"));
            metricJson.putOpt("download_failed_times", eventMap.getInt("download_failed_times"));
            metricJson.putOpt("first_speed_time", eventMap.getLong("first_speed_time"));
            metricJson.putOpt("all_connect_time", eventMap.getLong("all_connect_time"));
            metricJson.putOpt("download_prepare_time", eventMap.getLong("download_prepare_time"));
            metricJson.putOpt("download_time", eventMap.getLong("download_time"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Scene 0 sends the plain event name and scene 1 the "_detail" name. Any other scene value
        // sends nothing, and base must be non-null because its scene is read directly.
        if (base.getDownloadScene() == 0) {
            sendEvent("click_pause", categoryJson, metricJson, base);
        } else if (base.getDownloadScene() == 1) {
            sendEvent("click_pause_detail", categoryJson, metricJson, base);
        }
    }

    /**
     * Sends the continue event with only the click-side common fields; there are no
     * caller-supplied keys.
     */
    public void sendSlardarClickContinueEvent(InnerUnifyData baseModel, DownloadInfo info) {
        if (PatchProxy.proxy(new Object[]{baseModel, info}, this, changeQuickRedirect, false, "9f16fc8a8e653cff4f423daf3638e648") != null) {
            return;
        }
        JSONObject categoryJson = getClickCommonCategoryJson(info);
        JSONObject metricJson = getClickCommonMetricJson(info);
        // Routed by scene in the same way: 0 is plain, 1 is "_detail", and any other value sends
        // nothing.
        if (baseModel.getDownloadScene() == 0) {
            sendEvent("click_continue", categoryJson, metricJson, baseModel);
        } else if (baseModel.getDownloadScene() == 1) {
            sendEvent("click_continue_detail", categoryJson, metricJson, baseModel);
        }
    }

    /**
     * Same scene routing. Two eventMap keys are read as ints and origin_mime_type as a string.
     */
    public void sendSlardarClickStartEvent(JSONObject eventMap, InnerUnifyData base, DownloadInfo info) {
        if (PatchProxy.proxy(new Object[]{eventMap, base, info}, this, changeQuickRedirect, false, "8e5f39b8eb4e81276540e3790774c4d8") != null) {
            return;
        }
        JSONObject categoryJson = getClickCommonCategoryJson(info);
        JSONObject metricJson = getClickCommonMetricJson(info);
        try {
            // If the first key is missing, the patch flag and mime type are skipped too, but the
            // event is still routed and sent.
            categoryJson.putOpt("is_update_download", eventMap.getInt("is_update_download"));
            categoryJson.putOpt("is_patch_apply_handled", eventMap.getInt("is_patch_apply_handled"));
            categoryJson.putOpt("origin_mime_type", eventMap.getString("origin_mime_type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (base.getDownloadScene() == 0) {
            sendEvent("click_start", categoryJson, metricJson, base);
        } else if (base.getDownloadScene() == 1) {
            sendEvent("click_start_detail", categoryJson, metricJson, base);
        }
    }

    /**
     * Sends the install-click event without any DownloadInfo, so category and metric hold only the
     * eventMap keys plus the base fields that sendEvent adds.
     */
    public void sendSlardarClickInstallEvent(JSONObject eventMap, InnerUnifyData base) {
        if (PatchProxy.proxy(new Object[]{eventMap, base}, this, changeQuickRedirect, false, "d28f9baa9f30a4f17647bfb21c03ebd2") != null) {
            return;
        }
        JSONObject categoryJson = new JSONObject();
        JSONObject metricJson = new JSONObject();
        try {
            categoryJson.putOpt("is_unknown_source_enabled", eventMap.getInt("is_unknown_source_enabled"));
            metricJson.putOpt("available_space", eventMap.getLong("available_space"));
            // The caller's "apk_size" value is reported under the name download_apk_size.
            metricJson.putOpt("download_apk_size",eventMap.getDouble("apk_size"));
            metricJson.putOpt("available_space_ratio", eventMap.getDouble("available_space_ratio"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (base.getDownloadScene() == 0) {
            sendEvent("click_install", categoryJson, metricJson, base);
        } else if (base.getDownloadScene() == 1) {
            sendEvent("click_install_detail", categoryJson, metricJson, base);
        }
    }

    /**
     * Sends the storage-deny event with empty category and metric objects, so only the base fields
     * from sendEvent are reported. A scene other than 0 or 1 sends nothing.
     */
    public void sendSlardarStorageDenyEvent(InnerUnifyData baseModel) {
        if (PatchProxy.proxy(new Object[]{baseModel}, this, changeQuickRedirect, false, "4d223398f4a8cde1d2afc4b564661e47") != null) {
            return;
        }
        JSONObject categoryJson = new JSONObject();
        JSONObject metricJson = new JSONObject();
        if (baseModel.getDownloadScene() == 0) {
            sendEvent("storage_deny", categoryJson, metricJson, baseModel);
        } else if (baseModel.getDownloadScene() == 1) {
            sendEvent("storage_deny_detail", categoryJson, metricJson, baseModel);
        }
    }

    /**
     * Sends click with three category flags read from the caller's map. The metric argument is
     * null, leaving only the base metric fields.
     */
    public void sendSlardarClickEvent(JSONObject jsonObject, InnerUnifyData base) {
        if (PatchProxy.proxy(new Object[]{jsonObject, base}, this, changeQuickRedirect, false, "a21cdb0cbdd9057cd5c5be60988f524b") != null) {
            return;
        }
        JSONObject categoryJson = new JSONObject();
        try {
            categoryJson.putOpt("permission_notification", jsonObject.getInt("permission_notification"));
            categoryJson.putOpt("download_click_type", jsonObject.getInt("download_click_type"));
            categoryJson.putOpt("network_available", jsonObject.getInt("network_available"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("click", categoryJson, null, base);
    }

    /**
     * Sends deeplink_app_open with the applink source as a category and the opened URL as a
     * metric.
     */
    public void sendSlardarDeepLinkAppOpenEvent(JSONObject clickMap, InnerUnifyData base) {
        if (PatchProxy.proxy(new Object[]{clickMap, base}, this, changeQuickRedirect, false, "fc5ac3f101db00308cbd00308433afdd") != null) {
            return;
        }
        JSONObject categoryJson = new JSONObject();
        JSONObject metricJson = new JSONObject();
        try {
            categoryJson.putOpt("applink_source", clickMap.getString("applink_source"));
            metricJson.putOpt("open_url", clickMap.getString("open_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("deeplink_app_open", categoryJson, metricJson, base);
    }

    /**
     * Same keys as deeplink_app_open, but reported under the name deeplink_url_open.
     */
    public void sendSlardarDeepLinkUrlOpenEvent(JSONObject clickMap, InnerUnifyData base) {
        if (PatchProxy.proxy(new Object[]{clickMap, base}, this, changeQuickRedirect, false, "29325886ea91429aeba60399f528258c") != null) {
            return;
        }
        JSONObject categoryJson = new JSONObject();
        JSONObject metricJson = new JSONObject();
        try {
            categoryJson.putOpt("applink_source", clickMap.getString("applink_source"));
            metricJson.putOpt("open_url", clickMap.getString("open_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("deeplink_url_open", categoryJson, metricJson, base);
    }

    /**
     * Sends market_click_open with only a metric, the market URL. The category argument is null,
     * so only the base category fields remain.
     */
    public void sendSlardarMarketClickOpenEvent(JSONObject eventMap, InnerUnifyData base) {
        if (PatchProxy.proxy(new Object[]{eventMap, base}, this, changeQuickRedirect, false, "096a8a3174f8215673220f65e43a8536") != null) {
            return;
        }
        JSONObject metricJson = new JSONObject();
        try {
            metricJson.putOpt("market_url", eventMap.getString("market_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("market_click_open", null, metricJson, base);

    }

    /**
     * Sends market_open_success with the applink source and downloader type as categories and no
     * metric of its own.
     */
    public void sendSlardarMarketOpenSuccessEvent(JSONObject eventMap, InnerUnifyData base) {
        if (PatchProxy.proxy(new Object[]{eventMap, base}, this, changeQuickRedirect, false, "84fadd7e572a70fc65ffa3f98d8a1315") != null) {
            return;
        }
        JSONObject categoryJson = new JSONObject();
        try {
            categoryJson.putOpt("applink_source", eventMap.getString("applink_source"));
            categoryJson.putOpt("ttdownloader_type", eventMap.getString("ttdownloader_type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("market_open_success", categoryJson, null, base);

    }

    /**
     * Sends market_open_failed with the integer error code as a category and the market URL as a
     * metric.
     */
    public void sendSlardarMarketOpenFailed(JSONObject eventMap, InnerUnifyData base) {
        if (PatchProxy.proxy(new Object[]{eventMap, base}, this, changeQuickRedirect, false, "97843883b1bfd9baf36cfdadf4b56c46") != null) {
            return;
        }
        JSONObject categoryJson = new JSONObject();
        JSONObject metricJson = new JSONObject();
        try {
            categoryJson.putOpt("error_code", eventMap.getInt("error_code"));
            metricJson.putOpt("market_url", eventMap.getString("market_url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("market_open_failed", categoryJson, metricJson, base);

    }

    /**
     * Notification pause carries only the base fields derived from the model.
     */
    public void sendSlardarDownloadNotificationPause(InnerUnifyData model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, "4311db203fd968c1be83a6ef3ee489f0") != null) {
            return;
        }
        sendEvent("download_notification_pause", null, null, model);

    }

    /**
     * Notification continue carries only the base fields derived from the model.
     */
    public void sendSlardarDownloadNotificationContinue(InnerUnifyData model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, "9d8b975b9a5b767e9dd9e360471c43f7") != null) {
            return;
        }
        sendEvent("download_notification_continue", null, null, model);

    }

    /**
     * Notification install reports the storage figures from the caller's map. The caller's
     * "apk_size" is renamed download_apk_size, as in sendSlardarClickInstallEvent.
     */
    public void sendSlardarDownloadNotificationInstall(JSONObject eventMap, InnerUnifyData model) {
        if (PatchProxy.proxy(new Object[]{eventMap, model}, this, changeQuickRedirect, false, "c00be7f0973222531a655ee029e35368") != null) {
            return;
        }
        JSONObject metricJson = new JSONObject();
        try {
            metricJson.putOpt("available_space", eventMap.getLong("available_space"));
            metricJson.putOpt("download_apk_size", eventMap.getDouble("apk_size"));
            metricJson.putOpt("available_space_ratio", eventMap.getDouble("available_space_ratio"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendEvent("download_notification_install", null, metricJson, model);

    }

    /**
     * Notification click carries only the base fields derived from the model.
     */
    public void sendSlardarDownloadNotificationClick(InnerUnifyData model) {
        if (PatchProxy.proxy(new Object[]{model}, this, changeQuickRedirect, false, "9edb4b89a70b999719c2c7d2459240bd") != null) {
            return;
        }
        sendEvent("download_notification_click", null, null, model);

    }

    /**
     * The caller's tag is used as the event name as is. The base data is looked up by id instead
     * of being passed in.
     */
    public void sendSlardarDelayInstallEvent(String tag, long id){
        if (PatchProxy.proxy(new Object[]{tag, id}, this, changeQuickRedirect, false, "5f11791058d7310f842302d144b41cf6") != null) {
            return;
        }
        // The native download model is tried first. The model box for the same id is used only
        // when no native model is found.
        NativeDownloadModel nativeModel = ModelManager.getInstance().getNativeDownloadModel(id);
        if(nativeModel != null) {
            sendEvent(tag,null,null,nativeModel);
        }else {
            sendEvent(tag,null,null,ModelManager.getInstance().getModelBox(id));
        }
    }

    /**
     * The single path every sendSlardar method takes. Callers pass null category or metric when
     * the event has no fields of its own in that group.
     */
    public void sendEvent(String tag, JSONObject category, JSONObject metric, InnerUnifyData base) {
        if (PatchProxy.proxy(new Object[]{tag, category, metric, base}, this, changeQuickRedirect, false, "cd4ed0576f73c2a58080fd4a79c2e5b6") != null) {
            return;
        }
        // Both base objects are built on every call, even when slardar_switch turns reporting off,
        // because the switch is checked only later in onSlardarEvent. The extra map is always null
        // on this path.
        onSlardarEvent(tag, ToolUtils.mergeJson(category,getBaseCategoryJson(base)), ToolUtils.mergeJson(metric,getBaseMetricJson(base)), null);
    }

    /**
     * The last step before the monitor: it applies the settings switch and forwards the merged
     * objects.
     */
    private void onSlardarEvent(String eventName, JSONObject categoryMapJson, JSONObject metricMapJson,
                                JSONObject extraMapJson) {
        if (PatchProxy.proxy(new Object[]{eventName, categoryMapJson, metricMapJson, extraMapJson}, this, changeQuickRedirect, false, "f0bae8d6e5a95717e93a27e4df988cdf") != null) {
            return;
        }
        // A missing slardar_switch key counts as 0, so events are dropped unless the settings set
        // it to a non-zero value.
        if (GlobalInfo.getDownloadSettings().optInt("slardar_switch", 0) == 0) {
            return;
        }
        // The event name and the three JSON objects are passed through unchanged.
        TTSlardarMonitor.getInstance().ttMonitorEvent(eventName, categoryMapJson, metricMapJson, extraMapJson);
    }
}
