/*
 * Decodes Base64 input, decrypts it with AES in ECB mode without padding, and returns the text
 * before the first '$'. decrypt handles the Base64 step and the key check, stores the key in the
 * shared static field, then passes the bytes to aesDecrypt. Any failure yields an empty string,
 * not an exception.
 */
package sdk.common.host;

import android.text.TextUtils;
import android.util.Base64;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesDecryptor {
    public static String key = "";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static String decrypt(final byte[] requestData, final String key) {
        // When a patch is installed through changeQuickRedirect, its result is returned and the
        // body below is skipped; every method in these files starts with this check.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{requestData, key}, null, changeQuickRedirect, true, "932e15203d31e18de3b28d5deaabc8e0");
        if (result != null) {
            return (String) result.result;
        }
        byte[] decoded;
        try {
            // Flag 0 is Base64.DEFAULT; malformed input throws, and that is turned into an empty
            // result.
            decoded = Base64.decode(requestData, 0);
        } catch (Exception e) {
            return "";
        }

        // The key is checked only after decoding, so bad Base64 and a null or empty key both give
        // an empty string.
        if (TextUtils.isEmpty(key)) {
            return "";
        } else {
            // Overwrites the static key on every successful call, so the last key used is visible
            // to all callers.
            AesDecryptor.key = key;
            return aesDecrypt(key, decoded);
        }
    }

    private static String aesDecrypt(final String key, final byte[] requestData) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, requestData}, null, changeQuickRedirect, true, "bda19bb6ae23c1ad2740571530c757d8");
        if (result != null) {
            return (String) result.result;
        }
        String decryptStr = "";

        try {
            // getBytes() uses the platform default charset; AES needs a 16, 24 or 32 byte key, or
            // init throws and an empty string comes back.
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "AES");
            // NoPadding needs ciphertext whose length is a multiple of 16 bytes; other lengths
            // make doFinal throw.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] raw = cipher.doFinal(requestData);
            decryptStr = new String(raw);
            // the plaintext ends at the first '$'
            int index = decryptStr.indexOf("$");
            // For example, decrypted text "abc$" followed by filler gives "abc"; with no '$', the
            // whole decrypted text is kept.
            if (index != -1) {
                decryptStr = decryptStr.substring(0, index);
            }
        } catch (Exception e) {
        }

        return decryptStr;
    }

}
