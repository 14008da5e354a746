/*
 * Decrypts Base64-encoded AES data with a string key and returns the text before any '$'. It falls
 * back to an empty string when decoding fails, the key is empty, or decryption fails.
 */
package sdk.common.host;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String decrypt(byte[] data, String key) {
        // A non-null patch-proxy result replaces the whole method body.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{data, key}, null, changeQuickRedirect, true, "da3c9e390305e96887e11cc165b07f15");
        if (result != null) {
            return (String) result.result;
        }
        byte[] decoded;
        try {
            // Flag 0 is Base64.DEFAULT; malformed input makes decode throw, and the method returns
            // an empty string.
            decoded = Base64.decode(data, 0);
        } catch (Exception e) {
            return "";
        }
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        String plain = "";
        try {
            Cipher instance = Cipher.getInstance("AES/ECB/NoPadding");
            // Mode 2 is Cipher.DECRYPT_MODE; key bytes not 16, 24 or 32 long, or data not a
            // multiple of 16 bytes, throw and leave plain as "".
            instance.init(2, new SecretKeySpec(key.getBytes(), "AES"));
            plain = new String(instance.doFinal(decoded));
            // Keep only the text before the first '$'
            int indexOf = plain.indexOf("$");
            if (indexOf != -1) {
                plain = plain.substring(0, indexOf);
            }
        } catch (Exception e) {
        }
        return plain;
    }
}
