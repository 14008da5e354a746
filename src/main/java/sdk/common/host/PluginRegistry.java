/*
 * Reads the plugin map that PluginManager keeps in its private field mPlugins. The static block
 * looks up that declared field and makes it accessible; any failure is swallowed and leaves
 * pluginsField null. getPlugins reads the field from the PluginManager instance. It returns null
 * when the field was not found or when reading it throws.
 */
package sdk.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.volcengine.zeus.plugin.Plugin;
import com.volcengine.zeus.plugin.PluginManager;

import java.lang.reflect.Field;
import java.util.Map;

public class PluginRegistry {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static Field pluginsField = null;

    static {
        try {
            pluginsField = PluginManager.class.getDeclaredField("mPlugins");
            pluginsField.setAccessible(true);
        } catch (Throwable throwable) {
        }
    }

    PluginRegistry() {
    }

    public static Map<String, Plugin> getPlugins() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "bc2a6960c45d90e64d1a46bc09918087");
        if (result != null) {
            return (Map) result.result;
        }
        if (pluginsField != null) {
            try {
                // The cast is unchecked: the map's key and value types are not verified here.
                return (Map<String, Plugin>) pluginsField.get(PluginManager.getInstance());
            } catch (Throwable throwable) {
            }
        }
        return null;
    }
}
