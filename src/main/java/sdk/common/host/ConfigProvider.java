/*
 * Maps the performance settings with Gson. getInstance returns the object RemoteSettingsFetcher
 * has stored, or else a shared default built from the field initializers. Crash portrait entries
 * describe a crash to match, and each launch strategy adds a type and a parameter to such a
 * portrait.
 */
package sdk.common.host;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Performance settings ("performance_config" of the remote settings): VM shrinking, the Godzilla
 * crash guard and its launch-repair strategies. Defaults apply until RemoteSettingsFetcher has
 * applied a response.
 */
public class ConfigProvider {

    /**
     * The fallback has every switch off, godzillaMemoryMb at 512, null lists, and zero retries and
     * timeout. It is one shared instance, so writing to it changes what every caller sees.
     */
    private static final ConfigProvider DEFAULT = new ConfigProvider();

    @SerializedName("enabled")
    public boolean enabled;
    @SerializedName("shrink_vm_enabled")
    public boolean shrinkVmEnabled;
    @SerializedName("godzilla_enabled")
    public boolean godzillaEnabled;
    /**
     * Gson builds the object through the no-arg constructor, so a response without this key still
     * yields 512.
     */
    @SerializedName("godzilla_memory_mb")
    public int godzillaMemoryMb = 512;
    /**
     * Stays null when the response omits the list, so callers must check before iterating.
     */
    @SerializedName("crash_portraits")
    public List<CrashPortraitConfig> crashPortraits;
    @SerializedName("launch_strategies")
    public List<LaunchStrategyConfig> launchStrategies;
    @SerializedName("retry_count")
    public int retryCount;
    @SerializedName("timeout_ms")
    public long timeoutMs;

    public static class CrashPortraitConfig {
        @SerializedName("process_name")
        public String processName;
        @SerializedName("clazz_name")
        public String clazzName;
        @SerializedName("method_name")
        public String methodName;
        @SerializedName("thread_name")
        public String threadName;
        @SerializedName("update_version")
        public int updateVersion;
        @SerializedName("detail_message")
        public String detailMessage;
        @SerializedName("throwable_class_name")
        public String throwableClassName;
        @SerializedName("os_version")
        public int osVersion;
    }

    public static class LaunchStrategyConfig extends CrashPortraitConfig {
        @SerializedName("strategy_type")
        public String strategyType = "";
        @SerializedName("param")
        public String param = "";
    }

    public static ConfigProvider getInstance() {
        // Reads the field once, so the null check and the return see the same object even if the
        // fetcher updates it in between.
        ConfigProvider remote = RemoteSettingsFetcher.performanceConfig;
        return remote != null ? remote : DEFAULT;
    }

    public static ConfigProvider config() {
        return getInstance();
    }
}
