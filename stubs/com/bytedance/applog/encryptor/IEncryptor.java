// Stand-in for the AppLog SDK's pluggable payload encryptor.
package com.bytedance.applog.encryptor;

public interface IEncryptor {
    byte[] encrypt(byte[] data, int length);
}
