/*
 * Holds the settings stored under mira_settings: an active flag, a time interval and a toast-hint
 * flag, read through SettingsJsonParser.
 */
package sdk.common.host;

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class MiraSettings {
    public static final String SETTINGS_NAME = "mira_settings";
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("is_active")
    public boolean isActive;

    @SerializedName("time_interval")
    public int timeInterval;
    
    @SerializedName("is_toast_hint")
    public boolean isToastHint;

    public static MiraSettings load() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "3b2153829a1209ee677a0cf08788e9c0");
        if (result != null) {
            return (MiraSettings) result.result;
        }
        MiraSettings monitorSettings = SettingsJsonParser.parse(MiraSettings.class, SETTINGS_NAME);
        // If nothing is parsed, the fallback has Java defaults: inactive, interval 0 and no toast
        // hint, so callers can see an interval of 0.
        return monitorSettings == null ? new MiraSettings() : monitorSettings;
    }
}
