/*
 * Maps channel names to ReportConfig objects and answers each reporting setting for a channel,
 * falling back to DefaultReportConfig when the channel is null, empty or not registered. Configs
 * are added through register and read through the static getters, which only delegate to the
 * chosen config; getFailRepeatBaseTime alone converts its result, from seconds to milliseconds.
 */
package jaldalix.common.host;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * This class deals to customize every reporter config.
 */
public class ReportConfigManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared fallback instance, also stored in the map under "default" by the static block.
     */
    private static ReportConfig defaultConfig = new DefaultReportConfig();
    /**
     * Concurrent map so register and the getters can run on different threads without extra
     * locking.
     */
    private static ConcurrentHashMap<String, ReportConfig> configs = new ConcurrentHashMap<>();

    static {
        configs.put("default", defaultConfig);
    }

    /**
     * register reporter config
     *
     * @param channel config key
     * @param config  specific config
     */
    public static void register(String channel, ReportConfig config) {
        // Robust patch hook, as in every method here: a non-null result replaces the original body
        // or return value.
        if (PatchProxy.proxy(new Object[]{channel, config}, null, changeQuickRedirect, true, "57e6a48f3e9268a8dc9703b86571d73b") != null) {
            return;
        }
        // A null config is ignored, leaving any earlier config for the channel in place.
        if (config == null) {
            return;
        }

        // Replaces an existing entry for the same channel; a null channel makes ConcurrentHashMap
        // throw NullPointerException. Re-registering "default" changes only the map entry, while
        // each getter's fallback branch still uses defaultConfig.
        configs.put(channel, config);
    }

    /**
     * get report interval
     *
     * @param channel config key
     * @return interval
     */
    public static int getReportInterval(String channel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{channel}, null, changeQuickRedirect, true, "cef33fc85d1185942e0cf8e74ac1be4f");
        if (proxyResult != null) {
            return (int) proxyResult.result;
        }
        // A null or empty channel, or one with no registered config, falls back to defaultConfig;
        // the map is read twice, once to test and once to call.
        if (!TextUtils.isEmpty(channel) && configs.get(channel) != null) {
            return configs.get(channel).reportInterval();
        } else {
            return defaultConfig.reportInterval();
        }
    }

    /**
     * get report count
     *
     * @param channel config key
     * @return count
     */
    public static int getReportCount(String channel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{channel}, null, changeQuickRedirect, true, "a2c49087f65f7a2b3e56c98b3679e06d");
        if (proxyResult != null) {
            return (int) proxyResult.result;
        }
        if (!TextUtils.isEmpty(channel) && configs.get(channel) != null) {
            return configs.get(channel).reportCount();
        } else {
            return defaultConfig.reportCount();
        }
    }

    /**
     * get report host urls
     *
     * @param channel config key
     * @param action  specific param
     * @return report
     */
    public static List<String> getReportUrls(String channel, String action) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{channel, action}, null, changeQuickRedirect, true, "bdf20f297db49d863fbaec60b52bae28");
        if (proxyResult != null) {
            return (List<String>) proxyResult.result;
        }
        // The chosen config's list is returned as is, which for DefaultReportConfig is null for
        // every action.
        if (!TextUtils.isEmpty(channel) && configs.get(channel) != null) {
            return configs.get(channel).reportUrl(action);
        } else {
            return defaultConfig.reportUrl(action);
        }
    }

    /**
     * get Report json header info
     *
     * @param channel config key
     * @return json
     */
    public static JSONObject getReportJsonHeaderInfo(String channel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{channel}, null, changeQuickRedirect, true, "91970989462dbc66e51681803062b3f0");
        if (proxyResult != null) {
            return (JSONObject) proxyResult.result;
        }
        // May also be null, as DefaultReportConfig supplies no header object.
        if (!TextUtils.isEmpty(channel) && configs.get(channel) != null) {
            return configs.get(channel).reportJsonHeaderInfo();
        } else {
            return defaultConfig.reportJsonHeaderInfo();
        }
    }

    /**
     * get reported failed retry count
     *
     * @param channel config key
     * @return value
     */
    public static int getFailRepeatCount(String channel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{channel}, null, changeQuickRedirect, true, "a48b218056cd678684b5352ec5054aa7");
        if (proxyResult != null) {
            return (int) proxyResult.result;
        }
        // Same lookup as the other getters; DefaultReportConfig supplies 4.
        if (!TextUtils.isEmpty(channel) && configs.get(channel) != null) {
            return configs.get(channel).reportFailRepeatCount();
        } else {
            return defaultConfig.reportFailRepeatCount();
        }
    }

    /**
     * get failed retry base time
     *
     * @param channel config key
     * @return value in milliseconds
     */
    public static int getFailRepeatBaseTime(String channel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{channel}, null, changeQuickRedirect, true, "d17c38e7f8144d202a5763f1b2e7b374");
        if (proxyResult != null) {
            return (int) proxyResult.result;
        }
        if (!TextUtils.isEmpty(channel) && configs.get(channel) != null) {
            // Configs supply seconds and the result is milliseconds: DefaultReportConfig's 15
            // becomes 15000.
            return configs.get(channel).reportFailRepeatBaseTime() * 1000;
        } else {
            return defaultConfig.reportFailRepeatBaseTime() * 1000;
        }
    }

    /**
     * get with remove switch or not
     *
     * @param channel config key
     * @return value
     */
    public static boolean getRemoveSwitch2(String channel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{channel}, null, changeQuickRedirect, true, "958849c73377a1be4403de2ff6fa92ab");
        if (proxyResult != null) {
            return (boolean) proxyResult.result;
        }
        // DefaultReportConfig returns false, so unregistered channels get false.
        if (!TextUtils.isEmpty(channel) && configs.get(channel) != null) {
            return configs.get(channel).getRemoveSwitch();
        } else {
            return defaultConfig.getRemoveSwitch();
        }
    }

}
