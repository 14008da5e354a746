/*
 * Holds the force-update settings stored under force_update_settings: a list of plugins to update
 * and a hint text, read through SettingsJsonParser.
 */
package sdk.common.host;

import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public class ForceUpdateSettings {

    public static final String SETTINGS_NAME = "force_update_settings";
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("update_plugin_list")
    public List<PluginInfo> updatePluginList;

    /**
     * Default hint text. It is kept when load falls back to a fresh instance because nothing was
     * parsed.
     */
    @SerializedName("plugin_update_hints")
    public String pluginUpdateHints = "当前有版本更新，请退出游戏后重新启动";


    public static ForceUpdateSettings load() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "4029e3926f464579f5d883099dc11da5");
        if (result != null) {
            return (ForceUpdateSettings) result.result;
        }
        ForceUpdateSettings settings = SettingsJsonParser.parse(ForceUpdateSettings.class, SETTINGS_NAME);
        // When the parser returns null, the caller still gets an object, with a null plugin list
        // and the default hint.
        return settings == null ? new ForceUpdateSettings() : settings;
    }

}
