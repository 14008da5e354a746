/*
 * Computes an MD5 digest of a string or of bytes and renders it as 32 lower-case hex characters;
 * the String overload encodes to UTF-8 and then calls the byte overload.
 */
package com.bytedance.sdk.open.aweme.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

    /** Lower-case hex MD5 of the UTF-8 text; null for null. */
    public static String hexDigest(String text) {
        if (text == null) {
            return null;
        }
        return hexDigest(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String hexDigest(byte[] bytes) {
        try {
            // A new MessageDigest is made for each call, so no digest state is shared between
            // calls or threads.
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The & 0xff turns a signed byte into 0..255, so the byte -1 prints as "ff" rather
                // than "-1", and %02x pads 10 to "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps an exception that should
            // not be thrown.
            throw new IllegalStateException(e);
        }
    }
}
