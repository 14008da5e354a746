/*
 * check ignores its callback, version and byte count and always returns false.
 */
package com.netease.ncg.hex;

public final class FeatureGate {

    public static boolean check(DownloadCallback callback, String version, long savedBytes) {
        return false;
    }

}
