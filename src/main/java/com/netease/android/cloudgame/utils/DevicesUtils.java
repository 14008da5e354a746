package com.netease.android.cloudgame.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.netease.ncg.hex.ReporterHolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Locale;
import java.util.zip.ZipFile;

import org.json.JSONObject;

/**
 * Facts about the device the app runs on: ids, maker, CPU/GPU names, screen kind and size, and the
 * few device flags the app sets (oaid, uni-sdk id, H.265 disabled).
 */
public final class DevicesUtils {

    public enum Manufacture {
        XIAOMI, REDMI, HUAWEI, HUAWEI_MATE20, OPPO, VIVO, SAMSUNG, OTHERS
    }

    /** Max frequency of each core in MHz, filled by the low-performance check. */
    public static int[] cpuMaxFreqs;

    private static String oaid;
    private static String uniSdkId;
    private static boolean disableH265;
    private static String cpuName;

    private DevicesUtils() {
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(uniSdkId)) {
            return uniSdkId;
        }
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }
        String androidId = Settings.Secure.getString(ReporterHolder.appContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    public static void setOaid(String value) {
        oaid = value;
    }

    public static void setUniSdkId(String value) {
        uniSdkId = value;
    }

    public static void setDisableH265(boolean disable) {
        disableH265 = disable;
    }

    /** A large-screen device (smallest width of 600dp or more). */
    public static boolean isPad() {
        Configuration config = ReporterHolder.appContext().getResources().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean E() {
        return isPad();
    }

    /** The device type reported to the server. */
    public static String l() {
        return isPad() ? "pad" : "phone";
    }

    public static Manufacture getManufacture() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        String model = Build.MODEL == null ? "" : Build.MODEL.toLowerCase(Locale.ROOT);
        if (brand.contains("redmi")) {
            return Manufacture.REDMI;
        }
        if (maker.contains("xiaomi")) {
            return Manufacture.XIAOMI;
        }
        if (maker.contains("huawei") || brand.contains("honor")) {
            return model.contains("mate 20") || model.startsWith("hma-") || model.startsWith("lya-")
                    ? Manufacture.HUAWEI_MATE20 : Manufacture.HUAWEI;
        }
        if (maker.contains("oppo")) {
            return Manufacture.OPPO;
        }
        if (maker.contains("vivo")) {
            return Manufacture.VIVO;
        }
        if (maker.contains("samsung")) {
            return Manufacture.SAMSUNG;
        }
        return Manufacture.OTHERS;
    }

    /** The CPU name from /proc/cpuinfo ("Hardware" line), else the board's SoC name. */
    public static String getCpuName(Context context) {
        if (cpuName != null) {
            return cpuName;
        }
        String name = "";
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware")) {
                    int i = line.indexOf(':');
                    if (i >= 0) {
                        name = line.substring(i + 1).trim();
                    }
                    break;
                }
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(name)) {
            name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Build.SOC_MODEL : Build.HARDWARE;
        }
        cpuName = name == null ? "" : name;
        return cpuName;
    }

    public static String getCpu(Context context) {
        return getCpuName(context);
    }

    public static String getCpuModel(Context context) {
        return getCpuName(context);
    }

    /** The GPU is known only through the GL renderer, which needs a GL context: the board name stands for it. */
    public static String getGpuModel(Context context) {
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    /** Size of the view's area in pixels, the long side first. */
    public static Point getResolution(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        if (w <= 0 || h <= 0) {
            w = view.getResources().getDisplayMetrics().widthPixels;
            h = view.getResources().getDisplayMetrics().heightPixels;
        }
        return new Point(Math.max(w, h), Math.min(w, h));
    }

    /** The app's own channel, written as JSON in its APK's zip comment; empty when absent. */
    public static String getChannel(Context context) {
        try (ZipFile zip = new ZipFile(new File(context.getApplicationInfo().sourceDir))) {
            String comment = zip.getComment();
            return TextUtils.isEmpty(comment) ? "" : new JSONObject(comment).optString("channel");
        } catch (Exception e) {
            return "";
        }
    }
}
