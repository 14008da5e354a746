package sdk.common.host;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LogUtils2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void logChunked(String str, String str2) {
        // Nothing is logged for a null or empty tag or message.
        if (PatchProxy.proxy(new Object[]{str, str2}, null, changeQuickRedirect, true, "dfcfd64dbdc8a276b2e7de9b221ab181") == null && str != null && str.length() != 0 && str2 != null && str2.length() != 0) {
            String str3 = str2;
            if (((long) str2.length()) <= 3072) {
                Log.d(str, str3);
                return;
            }
            // Long messages are logged in pieces of 3072 characters
            while (str3.length() > 3072) {
                String substring = str3.substring(0, 3072);
                // For example, 7000 characters are logged as 3072, 3072 and then the remaining
                // 856.
                str3 = str3.substring(3072);
                Log.d(str, substring);
            }
            Log.d(str, str3);
        }
    }
}
