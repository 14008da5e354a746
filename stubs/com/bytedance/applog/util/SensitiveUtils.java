// Stand-in for the AppLog SDK's device-id checks.
package com.bytedance.applog.util;

public class SensitiveUtils {

    /**
     * A comma-separated list of IMEI/MEID values, each 14 to 16 hex digits and not all zeros.
     */
    public static boolean validMultiImei(String value) {
        if (value == null || value.trim().isEmpty()) {
            return false;
        }
        for (String id : value.split(",")) {
            String s = id.trim();
            if (!s.matches("[0-9A-Fa-f]{14,16}") || s.matches("0+")) {
                return false;
            }
        }
        return true;
    }
}
