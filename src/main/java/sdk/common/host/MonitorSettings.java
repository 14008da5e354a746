/*
 * Holds monitoring settings in three groups: apk channel, APM crash filtering and vlog. Every
 * field of MonitorSettings has a default set in code. load first tries the settings response held
 * by CommonCoreData, reading data.settings.monitor_settings from it. If that fails it falls back
 * to SettingsJsonParser under the same name, and finally to a default instance. Gson fills these
 * objects through their no-argument constructors, so keys missing from the JSON keep the field
 * initialisers.
 */
package sdk.common.host;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONObject;

public class MonitorSettings {
    public static final String SETTINGS_NAME = "monitor_settings";
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("apk_channel_settings")
    public ApkChannelSettings apkChannelSettings = new ApkChannelSettings(0);
    @SerializedName("apm_settings")
    public ApmSettings apmSettings = new ApmSettings(new String[]{"com.bytedance", "com.ss", "com.ttgame", "com.ttnet", "jaldalix", "gamelivesdk", "com.ixigua", "com.monitor.cloudmessage", "com.pandora"}, new String[]{"libEncryptorP", "libsscronet", "libEncryptor", "libbyte_rec", "libttvesdk", "libtffmpeg", "libgp", "libx264", "libttcrypto", "libfdk-aac", "libCtaApiLib", "libttboringssl", "libkeva", "libyuv", "libcjtfccsm", "libalog", "libapminsightb", "libapminsighta", "libttmverify", "libgl_capture", "libaudiocapture", "libvehook"});
    @SerializedName("vlog_settings")
    public VlogSettings vlogSettings = new VlogSettings();

    public static class ApkChannelSettings {
        @SerializedName("apk_patch_fetch_level")
        public int apkPatchFetchLevel = 0;

        public ApkChannelSettings() {
        }

        public ApkChannelSettings(int level) {
            this.apkPatchFetchLevel = level;
        }
    }

    public static class ApmSettings {
        @SerializedName("crash_package_name")
        public String[] crashPackageNames;
        @SerializedName("crash_so_list")
        public String[] crashSoList;

        public ApmSettings() {
        }

        public ApmSettings(String[] packageNames, String[] soList) {
            this.crashPackageNames = packageNames;
            this.crashSoList = soList;
        }
    }

    public static class VlogSettings {
        /**
         * Static, so Gson neither reads nor writes it, and one value is shared by every instance.
         */
        public static float subProcessSizeDivisor = 100.0f;
        public static ChangeQuickRedirect changeQuickRedirect;
        @SerializedName("vlog_debug_md5")
        public String debugMd5 = "";
        @SerializedName("vlog_log_exp_days")
        public int logExpDays = 14;
        /**
         * 20971520 is 20 × 1024 × 1024, and perSize below is 2 × 1024 × 1024.
         */
        @SerializedName("vlog_max_dir_size")
        public int maxDirSize = 20971520;
        @SerializedName("vlog_level")
        public int level = 2;
        @SerializedName("vlog_per_size")
        public int perSize = 2097152;
        @SerializedName("vlog_sub_process_max_size")
        public int subProcessMaxSize = 10;

        /**
         * Turns the integer setting into a fraction: the default 10 divided by 100.0 gives 0.1.
         */
        public float getSubProcessMaxSizeRatio() {
            return ((float) this.subProcessMaxSize) / subProcessSizeDivisor;
        }
    }

    public static MonitorSettings load() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "737609250fbfd407dfc1566e7b8beb7f");
        if (proxy != null) {
            return (MonitorSettings) proxy.result;
        }
        MonitorSettings loadFromCache = loadFromCache();
        // A missing or unusable stored response falls through to SettingsJsonParser under the same
        // settings name.
        if (loadFromCache == null) {
            loadFromCache = SettingsJsonParser.parse(MonitorSettings.class, SETTINGS_NAME);
        }
        // With both sources empty a default instance is returned, so the unpatched path never
        // yields null.
        if (loadFromCache == null) {
            return new MonitorSettings();
        }
        return loadFromCache;
    }

    private static MonitorSettings loadFromCache() {
        JSONObject jSONObject;
        JSONObject optJSONObject;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "16b073dfaab6155bc086862f658ef68a");
        if (proxy != null) {
            return (MonitorSettings) proxy.result;
        }
        // A null or empty stored response skips parsing and returns null.
        if (StringUtil.isNotNullOrEmpty(CommonCoreData.getInstance().getSettingsResponse())) {
            try {
                // Each level, data then settings then monitor_settings, is optional; optJSONObject
                // gives null for a missing level instead of throwing.
                JSONObject optJSONObject2 = new JSONObject(CommonCoreData.getInstance().getSettingsResponse()).optJSONObject("data");
                if (optJSONObject2 != null) {
                    optJSONObject = optJSONObject2.optJSONObject("settings");
                } else {
                    optJSONObject = null;
                }
                if (optJSONObject != null) {
                    jSONObject = optJSONObject.optJSONObject("monitor_settings");
                } else {
                    jSONObject = null;
                }
                if (jSONObject != null) {
                    // The sub-object is turned back into text so Gson can map it onto
                    // MonitorSettings with its defaults.
                    return (MonitorSettings) new Gson().fromJson(jSONObject.toString(), MonitorSettings.class);
                }
            } catch (Exception e) {
            }
        }
        // Malformed JSON or a Gson mapping error is swallowed and also ends here with null, which
        // sends load on to the next source.
        return null;
    }
}
