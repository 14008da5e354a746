/*
 * Reports whether a JSON array is null or has no elements, unless the patch proxy supplies the
 * answer.
 */
package sdk.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import org.json.JSONArray;

public final class JsonUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean isJsonArrayEmpty(JSONArray jSONArray) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{jSONArray}, null, changeQuickRedirect, true, "d49b877d88a99c8627a48030b37bafc6");
        return proxy != null ? ((Boolean) proxy.result).booleanValue() : jSONArray == null || jSONArray.length() == 0;
    }
}
