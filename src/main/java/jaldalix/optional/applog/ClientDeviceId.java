/*
 * Provides a device id that lasts across calls. A LazyValue's create method reads the cdid entry
 * from the SharedPreferences passed as its first argument. When no id is stored, it generates a
 * random UUID and saves it under that same key.
 */
package jaldalix.optional.applog;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.UUID;

public final class ClientDeviceId {

    /**
     * Reads the cdid from the given preferences, generating and storing a random UUID when absent.
     */
    public static LazyValue<String> deviceIdProvider = new LazyValue() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Object create(Object[] objArr) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{objArr}, this, changeQuickRedirect, false, "dbf80932a3417adf9beb81089cf00e6a");
            if (proxy != null) {
                return proxy.result;
            }
            SharedPreferences sharedPreferences = (SharedPreferences) objArr[0];
            // With an empty-string default, a missing key and a stored empty value both count as
            // absent, so either case gets a new UUID written back.
            String string = sharedPreferences.getString("cdid", "");
            if (TextUtils.isEmpty(string)) {
                string = UUID.randomUUID().toString();
                AppLogUtils.saveString(sharedPreferences, "cdid", string);
            }
            return string;
        }
    };
}
