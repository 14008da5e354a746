/*
 * Downloads remote settings over HTTP on the network executor and applies the performance_config
 * part of the reply. fetch builds a GET URL from the settings endpoint plus app, version and
 * device values taken from CommonCoreData. It keeps the raw body in responseBody and then passes
 * it to applySettings. applySettings maps data.settings.performance_config onto performanceConfig
 * and calls init on PerformanceService when that config is enabled. Both static fields are written
 * on the network thread.
 */
package sdk.common.host;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsRequest;
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RemoteSettingsFetcher {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Replaced on every parse that reaches data.settings, with null if performance_config is
     * missing; otherwise the previous value stays.
     */
    public static ConfigProvider performanceConfig;
    /**
     * Raw text of the last reply with status 200, stored before it is parsed.
     */
    public static String responseBody;

    public static class SettingsResponse {
        @SerializedName("data")
        public SettingsWrapper data;
        @SerializedName("message")
        public String msg;

        private SettingsResponse() {
        }
    }

    public static class SettingsWrapper {
        @SerializedName("settings")
        public SettingsBody settings;

        private SettingsWrapper() {
        }

        public static class SettingsBody {
            @SerializedName("performance_config")
            public ConfigProvider performanceConfig;

            private SettingsBody() {
            }
        }
    }

    public static void applySettings(String str) {
        if (PatchProxy.proxy(new Object[]{str}, null, changeQuickRedirect, true, "eaaf673edaafbc6c132ffbd1d76277a6") != null) {
            return;
        }
        // A null or empty body makes Gson return null, so nothing changes; JSON that does not fit
        // these classes throws to the caller, and fetch catches and prints that.
        SettingsResponse settingsResponse = (SettingsResponse) new Gson().fromJson(str, SettingsResponse.class);
        if (settingsResponse != null && settingsResponse.data != null && settingsResponse.data.settings != null) {
            performanceConfig = settingsResponse.data.settings.performanceConfig;
            ConfigProvider configProvider = performanceConfig;
            // Only a present and enabled config triggers init; a disabled config is still stored
            // above.
            if (configProvider != null && configProvider.enabled) {
                PerformanceService.INSTANCE.init(CommonCoreData.getInstance().getAppContext());
            }
        }
    }

    public static void fetch() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "f6a00e18ef7a47f0c65493cebeae4723") == null) {
            AppExecutors.getInstance().networkIO().execute(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b3e1197072486a7aa176ddb8977499ca") == null) {
                        HttpURLConnection httpURLConnection = null;
                        try {
                            String settingsUrl = SettingsRequest.getSettingsUrl();
                            // Without an endpoint no request is made and the settings stay as they
                            // were.
                            if (settingsUrl == null) {
                                return;
                            }
                            // version_code repeats the host version code, not the plugin one.
                            URL url = new URL(settingsUrl + "?caller_name=game_tob_sdk&aid=YOUR_AID&host_aid=" + CommonCoreData.getInstance().getConfig().appId + "&host_version_code=" + CommonCoreData.getInstance().getHostVersion().second + "&plugin_version_code=" + CommonCoreData.getInstance().getPluginVersion().second + "&version_code=" + CommonCoreData.getInstance().getHostVersion().second + "&device_id=" + CommonCoreData.getInstance().getInstallRandomId() + "&union_mode=" + CommonCoreData.getInstance().getUnionMode());
                            httpURLConnection = (HttpURLConnection) url.openConnection();
                            httpURLConnection.setRequestMethod("GET");
                            // Connect and read each time out after 10000 ms; a timeout is caught
                            // below and leaves the settings unchanged.
                            httpURLConnection.setConnectTimeout(10000);
                            httpURLConnection.setReadTimeout(10000);
                            httpURLConnection.connect();
                            // Any status other than 200 ends the run without touching responseBody
                            // or the settings.
                            if (httpURLConnection.getResponseCode() == 200) {
                                InputStream inputStream = httpURLConnection.getInputStream();
                                try {
                                    RemoteSettingsFetcher.responseBody = RemoteSettingsFetcher.readStream(inputStream);
                                } finally {
                                    // The stream is closed even if reading fails, before the outer
                                    // finally disconnects the connection.
                                    inputStream.close();
                                }
                                RemoteSettingsFetcher.applySettings(RemoteSettingsFetcher.responseBody);
                            }
                        } catch (Throwable th) {
                            // Every failure, including parse errors raised inside applySettings,
                            // is only printed; the caller of fetch never learns of it.
                            th.printStackTrace();
                        } finally {
                            if (httpURLConnection != null) {
                                httpURLConnection.disconnect();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Joins lines with no separator, so a body of a, newline, b becomes ab; a null stream or a
     * read error gives null.
     */
    public static String readStream(InputStream inputStream) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{inputStream}, null, changeQuickRedirect, true, "13311c84be519c60a7060731ce27aa33");
        if (proxy != null) {
            return (String) proxy.result;
        }
        if (inputStream != null) {
            try {
                // InputStreamReader without a charset uses the platform default, which on Android
                // is UTF-8.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                }
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
