/*
 * Null-safe string checks. isNullOrEmpty counts whitespace as content, but isValid does not.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.text.TextUtils;

public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotNullOrEmpty(String s) {
        return !isNullOrEmpty(s);
    }

    public static boolean isSame(String a, String b) {
        return TextUtils.equals(a, b);
    }

    /**
     * A non-blank value that is not the literal "null".
     */
    public static boolean isValid(String s) {
        // Trimming happens first, so both "  NULL " and "   " fail.
        return s != null && s.trim().length() > 0 && !"null".equalsIgnoreCase(s.trim());
    }
}
