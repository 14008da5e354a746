/*
 * Finds the current process name by reading this process's /proc cmdline entry and caches it in a
 * static field. getProcessName returns the cached value when it is non-empty; otherwise it calls
 * readProcessName and stores whatever that returns. A null result therefore leaves nothing cached,
 * and the next call reads the file again.
 */
package sdk.common.host;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class ProcessNameUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String processName;

    public static String getProcessName(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "dade61d1ace138d2f0ec983eab1d00f7");
        if (proxy != null) {
            return (String) proxy.result;
        }
        String str = processName;
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        processName = readProcessName();
        return processName;
    }

    private static String readProcessName() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "babe324f7595957f72c23013bac40c52");
        if (proxy != null) {
            return (String) proxy.result;
        }
        BufferedReader bufferedReader = null;
        try {
            // Reads through a single-byte charset, so each byte maps to exactly one char.
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "iso-8859-1"));
            StringBuilder sb = new StringBuilder();
            while (true) {
                int read = bufferedReader.read();
                // Stops at the first NUL, which ends the name in cmdline, or at end of stream
                // (-1), so any following arguments are not kept.
                if (read <= 0) {
                    break;
                }
                sb.append((char) read);
            }
            String sb2 = sb.toString();
            try {
                bufferedReader.close();
            } catch (Exception unused) {
            }
            return sb2;
        } catch (Throwable unused2) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception unused3) {
                }
            }
            return null;
        }
    }
}
