/*
 * Gathers device and process diagnostics: the network kind from ConnectivityManager, a root hint
 * from su files, and memory, descriptor and thread counts parsed from this process's /proc
 * entries. Each method answers with a default value instead of throwing.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class DeviceInfoUtils {

    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A missing service, no active network, or a network that is not connected all give
            // "none".
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            // Other network types fall back to the lower-cased type name; for example, "ETHERNET"
            // becomes "ethernet".
            return info.getTypeName() == null ? "unknown" : info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "unknown";
        }
    }

    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            // Any one of the three su files existing counts as rooted. Nothing is executed.
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Memory, file-descriptor and thread counts of this process, read from /proc (0 where unreadable). */
    public static class ThreadOOMInfo {
        public long vmPeak;
        public long vmSize;
        public int fdCount;
        public long maxFdCount;
        public int threadCount;
    }

    public static ThreadOOMInfo getThreadOOMInfo() {
        ThreadOOMInfo info = new ThreadOOMInfo();
        // A read or parse failure stops this scan, but fields already filled keep their values.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmPeak:")) {
                    info.vmPeak = parseKb(line);
                } else if (line.startsWith("VmSize:")) {
                    info.vmSize = parseKb(line);
                } else if (line.startsWith("Threads:")) {
                    // The Threads line holds a plain count, but it has the same "Key: value"
                    // shape, so the same second-token parse applies.
                    info.threadCount = (int) parseKb(line);
                }
            }
        } catch (Exception ignore) {
        }
        String[] fds = new File("/proc/self/fd").list();
        // Each entry in /proc/self/fd is one open descriptor. An unreadable directory gives 0.
        info.fdCount = fds == null ? 0 : fds.length;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/limits"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Max open files")) {
                    String[] parts = line.trim().split("\\s+");
                    // "Max open files 1024 4096 files" splits into six tokens, so index 3 holds
                    // the soft limit, 1024.
                    info.maxFdCount = Long.parseLong(parts[3]);
                }
            }
        } catch (Exception ignore) {
        }
        return info;
    }

    private static long parseKb(String line) {
        String[] parts = line.split("\\s+");
        // "VmPeak:   123456 kB" splits into the key, "123456" and "kB". A line with no value gives
        // 0.
        return parts.length > 1 ? Long.parseLong(parts[1]) : 0;
    }
}
