/*
 * Holds process-wide SDK state in one eagerly built instance. init stores the application context,
 * opens the SharedPreferences that keep the privacy choice and install id, and parses the config,
 * so any read of those depends on init having run. Plugin versions, debug info and event external
 * params are guarded by the instance lock and handed out as copies. Events go to AppLog through
 * sendLog, which can merge in the external params; sendLogWithCache queues events until
 * onAppLogPrepared sets a flag and drains the queue.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Pair;

import com.bytedance.applog.AppLog;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ConfigJsonParser;
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;
import com.bytedance.ttgame.tob.common.plugin.api.IChannel;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import sdk.common.host.ApmDeviceIdHelper;
import sdk.common.host.BuildInfo;

/**
 * Process-wide SDK state: the app context, config.json, ids, privacy consent, switches and the
 * SDK's own event log (sent through AppLog; events logged with cache wait until AppLog is prepared).
 */
public class CommonCoreData {

    private static final String PREFS = "gsdk_common_core_data";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final String KEY_INSTALL_RANDOM_ID = "install_random_id";

    private static final CommonCoreData sInstance = new CommonCoreData();

    private Context appContext;
    private CommonConfig config;
    private SharedPreferences prefs;
    private WeakReference<Activity> gameActivity;
    private String userId;
    private String userUniqueId = "";
    private String sessionValue;
    private String settingsResponse;
    private boolean needInitOnPrivacyAgreed;
    private boolean runningCloud;
    private boolean cloudTest;
    private boolean pluginSdk;
    private volatile boolean appLogPrepared;
    private final Map<String, Object> eventExternalParams = new HashMap<>();
    /**
     * Keeps insertion order, and getDebugInfoParams returns a copy in that order.
     */
    private final Map<String, String> debugInfoParams = new LinkedHashMap<>();
    private final Map<String, Integer> pluginVersions = new TreeMap<>();
    private final List<Pair<String, JSONObject>> cachedLogs = new ArrayList<>();

    public static CommonCoreData getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The application context outlives any activity, which matters because this singleton
        // lives for the whole process; when the context has no application context, the given one
        // is kept.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Config stays null until init runs, and getUnionMode treats a null config as the normal
        // mode.
        config = ConfigJsonParser.parse(appContext, CommonConfig.class);
    }

    public Context getAppContext() {
        return appContext;
    }

    public CommonConfig getConfig() {
        return config;
    }

    public boolean isPrivacyAgreed() {
        // Before init there are no prefs, so this answers false and setPrivacyAgreed does nothing.
        return prefs != null && prefs.getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public void setPrivacyAgreed(boolean agreed) {
        if (prefs != null) {
            // apply writes to disk in the background; the new value can be read back at once.
            prefs.edit().putBoolean(KEY_PRIVACY_AGREED, agreed).apply();
        }
    }

    public boolean isNeedInitOnPrivacyAgreed() {
        return needInitOnPrivacyAgreed;
    }

    public void setNeedInitOnPrivacyAgreed(boolean need) {
        needInitOnPrivacyAgreed = need;
    }

    /**
     * Generated as a random UUID on the first call and then stored, so later calls return the same
     * id; init must run first, because prefs is read here without a null check.
     */
    public String getInstallRandomId() {
        String id = prefs.getString(KEY_INSTALL_RANDOM_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_INSTALL_RANDOM_ID, id).apply();
        }
        return id;
    }

    public Activity getGameActivity() {
        // The weak reference lets the activity be collected, so this can return null even after an
        // activity was set.
        return gameActivity == null ? null : gameActivity.get();
    }

    public void setGameActivity(Activity activity) {
        gameActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserUniqueId() {
        return userUniqueId;
    }

    public void setUserUniqueId(String userUniqueId) {
        // Null is stored as an empty string, so getUserUniqueId never returns null.
        this.userUniqueId = userUniqueId == null ? "" : userUniqueId;
    }

    public String getSessionValue() {
        return sessionValue;
    }

    public void setSessionValue(String sessionValue) {
        this.sessionValue = sessionValue;
    }

    public String getSettingsResponse() {
        return settingsResponse;
    }

    public void setSettingsResponse(String settingsResponse) {
        this.settingsResponse = settingsResponse;
    }

    public boolean isRunningCloud() {
        return runningCloud;
    }

    public void setRunningCloud(boolean runningCloud) {
        this.runningCloud = runningCloud;
    }

    public boolean isCloudTest() {
        return cloudTest;
    }

    public void setCloudTest(boolean cloudTest) {
        this.cloudTest = cloudTest;
    }

    public boolean isPluginSdk() {
        return pluginSdk;
    }

    public void setPluginSdk(boolean pluginSdk) {
        this.pluginSdk = pluginSdk;
    }

    public Pair<String, Integer> getHostVersion() {
        return new Pair<>(BuildInfo.VERSION_NAME, BuildInfo.VERSION_CODE);
    }

    public Pair<String, Integer> getPluginVersion() {
        IChannel channel = ServiceManager.getService(IChannel.class);
        // A missing channel service and a null version both fall back to an empty name with
        // version 0.
        Pair<String, Integer> version = channel == null ? null : channel.getChannelVersion();
        return version != null ? version : new Pair<>("", 0);
    }

    public synchronized Map<String, Integer> getAllPluginVersion() {
        // A sorted copy taken under the lock, so callers can iterate it while other threads still
        // put versions.
        return new TreeMap<>(pluginVersions);
    }

    public synchronized void putPluginVersion(String packageName, int versionCode) {
        pluginVersions.put(packageName, versionCode);
    }

    public String getEnv() {
        return ApmDeviceIdHelper.INSTANCE.getEnvironmentName(appContext);
    }

    public String getComponents() {
        StringBuilder builder = new StringBuilder();
        // Names come out sorted and comma-joined: after putting b and then a, the result is "a,b";
        // with no plugins it is empty.
        for (String name : getAllPluginVersion().keySet()) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(name);
        }
        return builder.toString();
    }

    public int getUnionMode() {
        // An absent config and the default mode both map to the normal mode; any other value
        // passes through unchanged.
        if (config == null || config.unionMode == CommonConfig.UNION_MODE_DEFAULT) {
            return CommonConfig.UNION_MODE_NORMAL;
        }
        return config.unionMode;
    }

    public synchronized void addDebugInfoParam(String key, String value) {
        debugInfoParams.put(key, value);
    }

    public synchronized Map<String, String> getDebugInfoParams() {
        return new LinkedHashMap<>(debugInfoParams);
    }

    public synchronized void addEventExternalParam(String key, Object value) {
        // A repeated key replaces the value stored earlier.
        eventExternalParams.put(key, value);
    }

    public synchronized void addEventExternalParams(HashMap<String, Object> params) {
        if (params != null) {
            eventExternalParams.putAll(params);
        }
    }

    public void sendLog(String event, JSONObject params) {
        sendLog(false, event, params);
    }

    /**
     * @param newApplog also sends the external params added through addEventExternalParam(s)
     */
    public void sendLog(boolean newApplog, String event, JSONObject params) {
        JSONObject json = new JSONObject();
        try {
            // Copying into a new object leaves the caller's JSONObject unchanged.
            if (params != null) {
                for (Iterator<String> it = params.keys(); it.hasNext(); ) {
                    String key = it.next();
                    json.put(key, params.opt(key));
                }
            }
            // External params are put after the caller's, so on a shared key the external value
            // wins.
            if (newApplog) {
                synchronized (this) {
                    for (Map.Entry<String, Object> entry : eventExternalParams.entrySet()) {
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Exception ignore) {
        }
        // If a put throws, the event is still sent with whatever was copied before the failure.
        AppLog.onEventV3(event, json);
    }

    /**
     * Holds the event until AppLog is prepared, then sends it, on the disk executor when asyn.
     */
    public void sendLogWithCache(final String event, final JSONObject params, boolean asyn) {
        // The flag is checked under the same lock that onAppLogPrepared uses to set it and drain
        // the queue, so no event can be queued after the drain and left behind.
        synchronized (cachedLogs) {
            if (!appLogPrepared) {
                // The params object is stored as given, not copied, until it is sent.
                cachedLogs.add(new Pair<>(event, params));
                return;
            }
        }
        if (asyn) {
            // Events sent on the disk executor may reach AppLog after events that were logged
            // later on the calling thread.
            AppExecutors.getInstance().diskIO().execute(() -> sendLog(true, event, params));
        } else {
            sendLog(true, event, params);
        }
    }

    public void onAppLogPrepared() {
        List<Pair<String, JSONObject>> pending;
        synchronized (cachedLogs) {
            appLogPrepared = true;
            pending = new ArrayList<>(cachedLogs);
            cachedLogs.clear();
        }
        // Queued events are sent on the calling thread in the order they were queued, whatever
        // their asyn flag; a second call finds the queue empty.
        for (Pair<String, JSONObject> log : pending) {
            sendLog(true, log.first, log.second);
        }
    }
}
