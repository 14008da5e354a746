/*
 * Holds the outcome of an action as a success flag, a message and string parameters. Instances
 * come only from the static create method, whose body the patch proxy hook can replace before the
 * private constructor runs.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.HashMap;

public final class ActionResult {
    public static ChangeQuickRedirect changeQuickRedirect;
    public boolean success;
    public String message;
    public HashMap<String, String> params;

    private ActionResult(boolean z, String str, HashMap<String, String> hashMap) {
        this.success = z;
        this.message = str;
        this.params = hashMap;
    }

    public static ActionResult create(boolean z, String str, HashMap<String, String> hashMap) {
        // The boolean goes to the patch proxy boxed as a byte, 1 for true and 0 for false.
        Object[] objArr = {Byte.valueOf(z ? (byte) 1 : 0), str, hashMap};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        PatchProxyResult result = PatchProxy.proxy(objArr, null, changeQuickRedirect2, true, "5b86cf8bd48fa31c62674032f7b57914");
        if (result != null) {
            return (ActionResult) result.result;
        }
        return new ActionResult(z, str, hashMap);
    }
}
