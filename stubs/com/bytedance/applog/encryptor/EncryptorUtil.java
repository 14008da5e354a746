// Stand-in for the AppLog SDK's native payload encryptor: there is no native library here, so no encrypted payload is made (null).
package com.bytedance.applog.encryptor;

public class EncryptorUtil {

    public static byte[] encrypt(byte[] data, int length) {
        return null;
    }
}
