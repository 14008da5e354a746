/*
 * Binds the calling thread to a chosen set of CPU cores using each core's maximum frequency. The
 * class initializer loads the native library that supplies bindToCpuMask and bindToCpu.
 * Frequencies are read once from sysfs, cached, and turned into a core bitmask. The lower mask
 * picks the slowest cores and the higher mask picks cores at or above the average.
 */
package com.netease.ntunisdk.cpubound;

import com.netease.ncg.hex.NEApp;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class CpuBound {
    static {
        NEApp.loadLibrary("cpu_bound_lib");
    }

    /**
     * Entry i holds the cpuinfo_max_freq value of core i, or 0 when that file could not be read.
     */
    private static int[] info;

    public static int[] getCpuFrequencyInfo() {
        if (info == null) {
            // getCpuInfo returns null when the directory cannot be listed, so the lookup is
            // retried on the next call.
            info = getCpuInfo();
        }
        return info;
    }

    public static boolean bindToLowerCpu() {
        return bindToCpuMask(getLowerMask(getCpuFrequencyInfo()));
    }

    public static boolean bindToHigherCpu() {
        return bindToCpuMask(getHigherMask(getCpuFrequencyInfo()));
    }

    private static int[] getCpuInfo() {
        File cpuDir = new File("/sys/devices/system/cpu/");
        File[] cpuFiles = cpuDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return Pattern.matches("cpu[0-9]+", file.getName());
            }
        });
        if (cpuFiles == null) {
            return null;
        }

        int[] info = new int[cpuFiles.length];
        byte[] buf = new byte[64];
        // Cores are stored by the number in their name, because listFiles returns no particular
        // order.
        for (File file : cpuFiles) {
            int index = Integer.parseInt(file.getName().substring(3));
            File cpuFreqDir = new File(file, "cpufreq");
            File maxFreqFile = new File(cpuFreqDir, "cpuinfo_max_freq");
            try {
                InputStream in = new FileInputStream(maxFreqFile);
                int length = in.read(buf);
                info[index] = Integer.parseInt(new String(buf, 0, length).trim());
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    private static int getLowerMask(int[] info) {
        int mask = 0;

        // Zero entries are skipped when finding the minimum. For {1800000, 1800000, 2400000} the
        // minimum is 1800000, giving mask 0b011 = 3. If every entry is 0, the minimum stays at
        // MAX_VALUE and the mask is 0.
        if (info != null && info.length > 0) {
            int minInfo = Integer.MAX_VALUE;
            for (int item : info) {
                if (item > 0 && item < minInfo) {
                    minInfo = item;
                }
            }
            for (int i = 0; i != info.length; ++i) {
                if (minInfo == info[i]) {
                    mask |= 1 << i;
                }
            }
        }

        return mask;
    }

    private static int getHigherMask(int[] info) {
        int mask = 0;

        if (info != null && info.length > 0) {
            int sum = 0;
            for (int item : info) {
                sum += item;
            }

            // The threshold is an integer average. For {1000, 1000, 2000, 2000}, 6000 / 4 = 1500,
            // so cores 2 and 3 give mask 0b1100 = 12. Unread cores count as 0 and pull the average
            // down.
            int threshold = sum / info.length;
            for (int i = 0; i != info.length; ++i) {
                if (threshold <= info[i]) {
                    mask |= 1 << i;
                }
            }
        }

        return mask;
    }

    /**
     * A mask of 0 is passed through unchanged when no frequencies were found.
     */
    public static native boolean bindToCpuMask(int mask);

    public static native boolean bindToCpu(int id);
}
