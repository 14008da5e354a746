/*
 * Reads the debug panel switch by parsing the settings section named debug_panel_config through
 * SettingsJsonParser, mapping its dp_enabled key onto dpEnabled.
 */
package sdk.common.host;

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class DebugPanelConfig {
    public static final String SETTINGS_NAME = "debug_panel_config";
    public static ChangeQuickRedirect changeQuickRedirect;
    @SerializedName("dp_enabled")
    public boolean dpEnabled;

    public static DebugPanelConfig load() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "27c5acfe37ec53fe0b7274232d86fd96");
        if (proxy != null) {
            return (DebugPanelConfig) proxy.result;
        }
        DebugPanelConfig debugPanelConfig = SettingsJsonParser.parse(DebugPanelConfig.class, SETTINGS_NAME);
        // If nothing can be parsed, a fresh instance is returned, so the unpatched path never
        // returns null and dpEnabled then stays false.
        if (debugPanelConfig == null) {
            return new DebugPanelConfig();
        }
        return debugPanelConfig;
    }
}
