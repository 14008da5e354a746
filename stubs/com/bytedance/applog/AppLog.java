// Stand-in for the AppLog analytics SDK: keeps a generated device id per app id and the events it is given.
package com.bytedance.applog;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {

    private static final String PREFS = "applog_stats";
    private static final Map<String, IAppLogInstance> sInstances = new ConcurrentHashMap<>();
    private static final CopyOnWriteArrayList<IDataObserver> sObservers = new CopyOnWriteArrayList<>();
    private static final List<Event> sEvents = new ArrayList<>();
    private static final Map<String, Object> sHeader = new ConcurrentHashMap<>();
    private static volatile InitConfig sConfig;
    private static volatile String sDid;
    private static volatile String sIid;
    private static volatile String sUserUniqueId;
    private static volatile long sUserId;
    private static IActiveCustomParamsCallback sActiveParams;

    public interface IAppLogInstance {
        String getDid();
    }

    /** One logged event. */
    public static final class Event {
        public final String name;
        public final JSONObject params;

        Event(String name, JSONObject params) {
            this.name = name;
            this.params = params;
        }
    }

    public static synchronized void init(Context context, InitConfig config) {
        sConfig = config;
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences(PREFS + "_" + config.getAid(), Context.MODE_PRIVATE);
        String did = prefs.getString("device_id", null);
        String iid = prefs.getString("install_id", null);
        if (did == null) {
            Random random = new Random();
            // Both ids are made on the device: (nextLong & Long.MAX_VALUE) % 8e18 lies in [0,
            // 8e18), so adding 1e18 gives a 19-digit number from 1e18 to just under 9e18; the SDK
            // itself gets these ids by registering with its server.
            did = String.valueOf(1000000000000000000L + (random.nextLong() & Long.MAX_VALUE) % 8000000000000000000L);
            iid = String.valueOf(1000000000000000000L + (random.nextLong() & Long.MAX_VALUE) % 8000000000000000000L);
            prefs.edit().putString("device_id", did).putString("install_id", iid).apply();
        }
        sDid = did;
        sIid = iid;
        final String instanceDid = did;
        sInstances.put(config.getAid(), () -> instanceDid);
        for (IDataObserver observer : sObservers) {
            observer.onIdLoaded(did, iid, "");
        }
    }

    public static IAppLogInstance getInstance(String aid) {
        return aid == null ? null : sInstances.get(aid);
    }

    public static InitConfig getInitConfig() {
        return sConfig;
    }

    /** Whether payloads are gzipped and encrypted, as the init options say; off before init. */
    public static boolean getEncryptAndCompress() {
        return sConfig != null && sConfig.isEncryptAndCompress();
    }

    public static String getDid() {
        return sDid == null ? "" : sDid;
    }

    public static String getIid() {
        return sIid == null ? "" : sIid;
    }

    public static String getSsid() {
        return "";
    }

    public static String getAid() {
        return sConfig == null ? "" : sConfig.getAid();
    }

    public static String getUdid() {
        return "";
    }

    public static String getClientUdid() {
        return getDid();
    }

    public static String getOpenUdid() {
        return "";
    }

    public static String getUserID() {
        return String.valueOf(sUserId);
    }

    public static void setUserID(long id) {
        sUserId = id;
    }

    public static String getUserUniqueID() {
        return sUserUniqueId == null ? "" : sUserUniqueId;
    }

    public static void setUserUniqueID(String id) {
        sUserUniqueId = id;
    }

    public static void setHeaderInfo(HashMap<String, Object> header) {
        if (header != null) {
            for (Map.Entry<String, Object> e : header.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    sHeader.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    public static void setActiveCustomParams(IActiveCustomParamsCallback callback) {
        sActiveParams = callback;
    }

    public static void addDataObserver(IDataObserver observer) {
        if (observer != null) {
            sObservers.add(observer);
        }
    }

    public static void removeDataObserver(IDataObserver observer) {
        sObservers.remove(observer);
    }

    public static void onEventV3(String name, JSONObject params) {
        synchronized (sEvents) {
            sEvents.add(new Event(name, params == null ? new JSONObject() : params));
        }
    }

    public static void onEventV3(String name, android.os.Bundle params) {
        JSONObject json = new JSONObject();
        if (params != null) {
            for (String key : params.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(params.get(key)));
                } catch (Exception ignore) {
                }
            }
        }
        onEventV3(name, json);
    }

    /** The events given so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    /** Events are only kept; there is no host to send them to. */
    public static void flush() {
    }

    public static void putCommonParams(Context context, Map<String, String> params, boolean isApi, Level level) {
        if (params == null) {
            return;
        }
        params.put("device_id", getDid());
        params.put("iid", getIid());
        params.put("aid", getAid());
        if (sConfig != null && sConfig.getChannel() != null) {
            params.put("channel", sConfig.getChannel());
        }
        params.put("device_platform", "android");
    }

    public static String addNetCommonParams(Context context, String url, boolean isApi, Level level) {
        if (url == null) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        putCommonParams(context, params, isApi, level);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            builder.appendQueryParameter(e.getKey(), e.getValue());
        }
        return builder.build().toString();
    }
}
