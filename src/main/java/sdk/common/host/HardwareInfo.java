/*
 * Scans /proc/cpuinfo line by line for the first line containing "Hardware" and returns the text
 * after its first colon. It returns null if there is no such line or reading fails, and the reader
 * is closed on every exit path.
 */
package sdk.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedReader;
import java.io.FileReader;

public class HardwareInfo {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String getHardware() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "ffe66ea3e33bb7a4aea5b6df9de98501");
        if (result != null) {
            return (String) result.result;
        }
        BufferedReader bufferedReader = null;
        String hardware = null;
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                } else if (readLine.contains("Hardware")) {
                    // For "Hardware : X" this yields " X" with the leading space kept; a matching
                    // line with nothing after a colon throws here, is caught, and null is
                    // returned.
                    hardware = readLine.split(":")[1];
                    break;
                }
            }
        } catch (Exception e) {
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }
            }
            throw th;
        }
        if (bufferedReader != null) {
            try {
                bufferedReader.close();
            } catch (Exception e) {
            }
        }
        return hardware;
    }
}
