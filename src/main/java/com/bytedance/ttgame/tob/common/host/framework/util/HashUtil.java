package com.bytedance.ttgame.tob.common.host.framework.util;

public class HashUtil {

    /**
     * A 64-bit polynomial hash of the string; 0 for null.
     */
    public static long longHashCode(String s) {
        if (s == null) {
            return 0;
        }
        long h = 1125899906842597L;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + s.charAt(i);
        }
        return h;
    }
}
