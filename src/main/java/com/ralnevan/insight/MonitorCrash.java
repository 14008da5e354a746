/*
 * Collects crash reports for one app id. initSDK builds the monitor and puts a process-wide
 * default uncaught-exception handler in front of whatever handler was there. Both that handler and
 * reportCustomErr feed record. record builds one JSON report from the Config fields, the dynamic
 * ids, the custom user data and the page tags, and appends it to a synchronized list. getReports
 * hands out a snapshot of that list. The Config is built once through Config.sdk(aid) and the
 * Builder chain, then passed to initSDK.
 */
package com.ralnevan.insight;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Crash monitor of one SDK (by aid): Java crashes caught by the default handler and custom errors
 * are turned into reports (with the config's user data, ids and tags) and kept until the crash
 * host collects them. The previous default handler still runs after a crash is recorded.
 */
public class MonitorCrash {

    private static final String TAG = "MonitorCrash";

    private final Config config;
    /**
     * Written from whichever thread crashed or reported, so the list is synchronized; nothing in
     * this class removes entries, so it grows with every report.
     */
    private final List<JSONObject> reports = Collections.synchronizedList(new ArrayList<>());

    private MonitorCrash(Config config) {
        this.config = config;
    }

    public static MonitorCrash initSDK(Context context, Config config) {
        final MonitorCrash monitor = new MonitorCrash(config);
        // The current default handler is captured before being replaced. Each initSDK call
        // therefore wraps the handler installed by the call before it, and a crash is recorded by
        // every monitor in the chain.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            // Uncaught crashes use the exception's toString() as the message and an empty type
            // string.
            monitor.record(CrashType.JAVA, e.toString(), "", e);
            if (previous != null) {
                // The crash is recorded first and then passed on, so the earlier handler (for
                // example one that kills the process) still runs.
                previous.uncaughtException(t, e);
            }
        });
        return monitor;
    }

    public void reportCustomErr(String message, String type, Throwable throwable) {
        record(CrashType.CUSTOM_JAVA, message, type, throwable);
    }

    /** Reports recorded so far, oldest first. */
    public List<JSONObject> getReports() {
        // A synchronizedList does not lock iteration by itself; copying under its lock keeps a
        // concurrent record() from breaking the copy.
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }

    private void record(CrashType crashType, String message, String type, Throwable throwable) {
        JSONObject report = new JSONObject();
        try {
            report.put("aid", config.aid);
            report.put("crash_type", crashType.name());
            report.put("message", message);
            report.put("type", type);
            // Log.getStackTraceString returns an empty string for a null throwable, so custom
            // errors may be reported without one.
            report.put("stack", Log.getStackTraceString(throwable));
            report.put("version_name", config.versionName);
            report.put("version_code", config.versionCode);
            report.put("channel", config.channel);
            // did and user_id are read at the moment of the crash, not at init, so they reflect
            // the current values.
            if (config.dynamicParams != null) {
                report.put("did", config.dynamicParams.getDid());
                report.put("user_id", config.dynamicParams.getUserId());
            }
            if (config.customData != null) {
                report.put("custom", new JSONObject(config.customData.getUserData(crashType)));
            }
            report.put("tags", new JSONObject(config.pageViewTags));
        } catch (Exception ignore) {
        }
        reports.add(report);
    }

    public static class Config {
        public interface IDynamicParams {
            String getDid();

            String getUserId();
        }

        String aid;
        String token;
        int versionCode;
        String versionName;
        /**
         * Empty arrays by default, so unset keyword and .so lists are never null.
         */
        String[] keyWords = new String[0];
        String[] soList = new String[0];
        String channel;
        boolean debugMode;
        IDynamicParams dynamicParams;
        AttachUserData customData;
        Map<String, String> pageViewTags = new HashMap<>();

        public static Builder sdk(String aid) {
            return new Builder(aid);
        }

        public static class Builder {
            private final Config config = new Config();

            Builder(String aid) {
                config.aid = aid;
            }

            public Builder token(String token) {
                config.token = token;
                return this;
            }

            public Builder versionCode(int versionCode) {
                config.versionCode = versionCode;
                return this;
            }

            public Builder versionName(String versionName) {
                config.versionName = versionName;
                return this;
            }

            public Builder keyWords(String... keyWords) {
                config.keyWords = keyWords;
                return this;
            }

            public Builder soList(String... soList) {
                config.soList = soList;
                return this;
            }

            public Builder channel(String channel) {
                config.channel = channel;
                return this;
            }

            public Builder debugMode(boolean debugMode) {
                config.debugMode = debugMode;
                return this;
            }

            public Builder dynamicParams(IDynamicParams params) {
                config.dynamicParams = params;
                return this;
            }

            public Builder customData(AttachUserData data) {
                config.customData = data;
                return this;
            }

            public Builder pageViewTags(Map<String, String> tags) {
                config.pageViewTags = tags;
                return this;
            }

            /**
             * Returns the same Config the builder has been filling, so setter calls after build()
             * still change it.
             */
            public Config build() {
                return config;
            }
        }
    }
}
