// Stand-in for the ByteDance utility string helpers.
package com.bytedance.common.utility;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
