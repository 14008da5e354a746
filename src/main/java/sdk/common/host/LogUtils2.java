/*
 * Writes debug log lines and splits long messages into pieces. A null or empty tag or message logs
 * nothing.
 */
package sdk.common.host;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LogUtils2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void logChunked(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, null, changeQuickRedirect, true, "dfcfd64dbdc8a276b2e7de9b221ab181") == null && tag != null && tag.length() != 0 && msg != null && msg.length() != 0) {
            if (msg.length() <= 3072) {
                Log.d(tag, msg);
                return;
            }
            // Long messages are logged in pieces of 3072 characters
            while (msg.length() > 3072) {
                String substring = msg.substring(0, 3072);
                msg = msg.substring(3072);
                Log.d(tag, substring);
            }
            Log.d(tag, msg);
        }
    }
}
