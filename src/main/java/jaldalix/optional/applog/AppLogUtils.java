/*
 * Static helpers that seed a StringBuilder with a string and save a string to SharedPreferences;
 * each first hands its arguments to the Robust patch proxy and returns the patched result instead
 * when one comes back.
 */
package jaldalix.optional.applog;

import android.content.SharedPreferences;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AppLogUtils {
    public static ChangeQuickRedirect patchRedirect;

    public static StringBuilder newStringBuilder(String content) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{content}, null, patchRedirect, true, "a9be0549d5f398ce6abc407e0ff1e596");
        return proxy != null ? (StringBuilder) proxy.result : new StringBuilder().append(content);
    }

    public static void saveString(SharedPreferences sp, String key, String value) {
        if (PatchProxy.proxy(new Object[]{sp, key, value}, null, patchRedirect, true, "dd1ac3e0fa4e516f7261f12f68f6131c") != null) {
            return;
        }
        // apply() persists asynchronously and reports no failure to the caller.
        sp.edit().putString(key, value).apply();
    }
}
