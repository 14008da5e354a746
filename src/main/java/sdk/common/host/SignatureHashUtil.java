/*
 * Computes the SHA-1 fingerprint of the app's first signing certificate as colon-separated
 * uppercase hex. The result is cached in a static field after the first success. Any exception
 * returns null and leaves the cache empty, so the next call tries again.
 */
package sdk.common.host;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.security.MessageDigest;
import java.util.Locale;

public class SignatureHashUtil {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String fingerprint = "";

    public static String getSignatureFingerprint(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "495f4cce46a417f5018d10e848b1c31e");
        if (proxy != null) {
            return (String) proxy.result;
        }
        try {
            if (!TextUtils.isEmpty(fingerprint)) {
                return fingerprint;
            }
            byte[] byteArray = context.getPackageManager().getPackageInfo(context.getPackageName(), 64).signatures[0].toByteArray();
            byte[] digest = MessageDigest.getInstance("SHA1").digest(byteArray);
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 255 maps a negative byte into 0–255, so -1 becomes FF. A value
                // below 16 gives a single digit, so 0x0A becomes A and gets a leading 0 to make
                // 0A.
                String upperCase = Integer.toHexString(digest[i] & 255).toUpperCase(Locale.US);
                if (upperCase.length() == 1) {
                    stringBuffer.append("0");
                }
                stringBuffer.append(upperCase);
                stringBuffer.append(":");
            }
            String stringBuffer2 = stringBuffer.toString();
            // Drops the colon appended after the last pair; for example, 20 digest bytes give 20
            // pairs separated by 19 colons.
            fingerprint = stringBuffer2.substring(0, stringBuffer2.length() - 1);
            return fingerprint;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }
}
