/*
 * Reads the signing certificates of an installed package and turns each one into an MD5 hex string
 * with Md5Utils. packageSignature joins such a list into one comma-separated string.
 */
package com.bytedance.sdk.open.aweme.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.util.ArrayList;
import java.util.List;

public class SignatureUtils {

    /** MD5 of each signing certificate of the package; empty when the package isn't found. */
    @SuppressWarnings("deprecation")
    public static List<String> getMd5Signs(Context context, String packageName) {
        List<String> signs = new ArrayList<>();
        // A null context or package name gives an empty list, never null.
        if (context == null || packageName == null) {
            return signs;
        }
        try {
            // GET_SIGNATURES is a deprecated flag, which is why the method carries
            // @SuppressWarnings("deprecation").
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature s : info.signatures) {
                    signs.add(Md5Utils.hexDigest(s.toByteArray()));
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return signs;
    }

    /** The signatures joined with commas. */
    public static String packageSignature(List<String> signs) {
        // For example, ["ab", "cd"] gives "ab,cd", and a null or empty list gives "". A null entry
        // is appended as "null".
        StringBuilder sb = new StringBuilder();
        if (signs != null) {
            for (String s : signs) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }
}
