/*
 * Sends Logger output into a VLog instance and, depending on mode, also to Android logcat. init
 * runs first: it reads the debug switch and builds a VLogConfig from the monitor settings. It then
 * creates the VLog instance under a fixed key, registers a new writer with Logger and sets
 * Logger's level. Each log method writes to VLog when ensureVLog finds or recovers an instance.
 * Verbose, debug and info messages also go to logcat when file logging is off and the app reports
 * running in the cloud. Warnings and errors go to logcat whenever file logging is off. Throwable
 * variants append stack-trace text and call the plain variants.
 */
package sdk.common.host;

import android.content.Context;
import android.util.Log;

import com.ralnevan.insight.log.ILog;
import com.ralnevan.insight.log.VLog;
import com.ralnevan.insight.log.VLogConfig;
import com.bytedance.common.utility.Logger;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class VLogLogWriter extends Logger.ILogWritter {
    private static String TAG = "ALoggerImpl";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Shared by every writer; set by init and looked up again by ensureVLog while it is still
     * null.
     */
    private static ILog vLog;
    private static String baseDirName = "volc_log";
    private static String logDirName = "logs";
    private static String bufferDirName = "cache";

    public static void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "3ebd8a45d525f1246b4f2eb81e5fc5f6") != null) {
            return;
        }
        // Debug mode means file logging: uncompressed, unencrypted logs in the app's external
        // files directory, and no logcat mirroring.
        useFileLog = ApmDeviceIdHelper.INSTANCE.isDebugEnabled(context);

        String logDirPath = null;
        String bufferDirPath = null;
        // Release defaults: compressed, encrypted output, with null directory paths passed
        // unchanged to the builder.
        boolean compress = true;
        boolean encrypt = true;

        // Read in both modes because expiry, sizes, level and the sub-process ratio always come
        // from settings; a null vlogSettings would throw in the builder calls.
        MonitorSettings.VlogSettings vlogSettings = MonitorSettings.load().vlogSettings;
        if (useFileLog) {
            compress = false;
            encrypt = false;
            // Buffers go to volc_log/cache and finished logs to volc_log/logs, side by side under
            // the same base folder.
            bufferDirPath = new File(context.getExternalFilesDir(baseDirName), bufferDirName).getAbsolutePath();
            logDirPath = new File(context.getExternalFilesDir(baseDirName), logDirName).getAbsolutePath();
        }
        VLogConfig vLogConfig = new VLogConfig.Builder(context)
                .setLogFileExpDays(vlogSettings.logExpDays)
                .setMaxDirSize(vlogSettings.maxDirSize)
                .setPerSize(vlogSettings.perSize)
                .setBufferDirPath(bufferDirPath)
                .setLogDirPath(logDirPath)
                .setCompress(compress)
                .setEncrypt(encrypt)
                .setLevel(vlogSettings.level)
                .setSubProcessMaxDirSizeRatio(vlogSettings.getSubProcessMaxSizeRatio())
                .build();

        VLog.setDebug(useFileLog);
        // This key must match the one ensureVLog uses to fetch the instance again.
        vLog = VLog.createInstance(vLogConfig, String.valueOf(234224));
        // Registered only after vLog exists, so the first messages routed here can already be
        // written.
        Logger.registerLogHandler(new VLogLogWriter());

        int level = ApmDeviceIdHelper.INSTANCE.getDebugLevel(context);
        // Negative levels mean "not configured"; fall back to the default level
        if (level <= -1) {
            level = 4;
        }
        // For example, an unconfigured level of -1 becomes 4, while 0 and above pass through
        // unchanged.
        Logger.setLogLevel(level);
    }

    /**
     * Assigned by init; until then it is false, so warnings and errors always reach logcat.
     */
    private static boolean useFileLog = false;

    /**
     * Retries the lookup by key on each call while vLog is null. A write before init, or after
     * creation failed, is then skipped instead of throwing.
     */
    private static boolean ensureVLog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "1ff4dbe2d0f59c1fa2fda1087975a222");
        if (result != null) {
            return (Boolean) result.result;
        }
        if (vLog == null) {
            Log.w(TAG, "vlog instance is null, get instance from vlog!");
            vLog = VLog.getInstance(String.valueOf(234224));
        }
        if (vLog == null) {
            Log.w(TAG, "vlog instance is null, now is not write log!");
            return false;
        }
        return true;
    }

    /**
     * Builds the text that the Throwable variants append after a newline.
     */
    private static String getStackTraceString(Throwable e) {
        String stackTraceString;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{e}, null, changeQuickRedirect, true, "8d78a14eb83407dde89e41f1221a7836");
        if (result != null) {
            return (String) result.result;
        } else if (e == null) {
            // A null throwable adds nothing, so the combined message ends with a bare newline.
            return "";
        } else {
            // Network failures are reduced to a short marker instead of a full trace
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                // Every cause is checked, so an UnknownHostException wrapped in another exception
                // still yields only the marker.
                if (cause instanceof UnknownHostException) {
                    return "OSDK:UnknownHostException";
                }
            }
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            try {
                // A failure while printing is swallowed, and whatever was written so far is kept.
                e.printStackTrace(printWriter);
            } catch (Throwable th) {
            }
            printWriter.flush();
            stackTraceString = stringWriter.toString();
        }
        return stackTraceString;
    }


    @Override
    public void logV(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, "5be9158545acecfea0f6cba92bc1a7d5") != null) {
            return;
        }
        // VLog output and the logcat mirror are independent: with no VLog instance, the logcat
        // branch below can still run.
        if (ensureVLog()) {
            vLog.v(tag, msg);
        }
        // The cloud check is evaluated on every call, so CommonCoreData must be reachable whenever
        // this level is logged.
        if (!useFileLog && CommonCoreData.getInstance().isRunningCloud()) {
            Log.v(tag, msg);

        }
    }

    @Override
    public void logV(String tag, String content, Throwable t) {
        if (PatchProxy.proxy(new Object[]{tag, content, t}, this, changeQuickRedirect, false, "1edf279d282f50160239a557d8c488cf") != null) {
            return;
        }
        // Content, a newline and the trace are joined, for example
        // "failed\nOSDK:UnknownHostException"; the result then passes through logV and its own
        // patch check.
        logV(tag, content + '\n' + getStackTraceString(t));
    }

    @Override
    public void logD(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, "5eca160a1f0d0e3126d51ea2d862208e") != null) {
            return;
        }
        if (ensureVLog()) {
            vLog.d(tag, msg);
        }
        if (!useFileLog && CommonCoreData.getInstance().isRunningCloud()) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void logD(String tag, String content, Throwable t) {
        if (PatchProxy.proxy(new Object[]{tag, content, t}, this, changeQuickRedirect, false, "900b27f9de4449dfbf844bb659e74152") != null) {
            return;
        }
        logD(tag, content + '\n' + getStackTraceString(t));
    }

    @Override
    public void logI(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, "684bb0b946e90eebbd281d9d2c2398dc") != null) {
            return;
        }
        if (ensureVLog()) {
            vLog.i(tag, msg);
        }
        if (!useFileLog && CommonCoreData.getInstance().isRunningCloud()) {
            Log.i(tag, msg);
        }
    }

    @Override
    public void logI(String tag, String content, Throwable t) {
        if (PatchProxy.proxy(new Object[]{tag, content, t}, this, changeQuickRedirect, false, "c84331ccc01ba098af3864e78a0c0c65") != null) {
            return;
        }
        logI(tag, content + '\n' + getStackTraceString(t));
    }

    @Override
    public void logW(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, "97a1b7793c673d888bd50132bf250a6f") != null) {
            return;
        }

        if (ensureVLog()) {
            vLog.w(tag, msg);
        }
        // Unlike the lower levels, warnings skip the cloud check and reach logcat whenever file
        // logging is off.
        if (!useFileLog) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void logW(String tag, String content, Throwable t) {
        if (PatchProxy.proxy(new Object[]{tag, content, t}, this, changeQuickRedirect, false, "d31088b53916bc5e64a3f48bd5ef45f3") != null) {
            return;
        }
        logW(tag, content + '\n' + getStackTraceString(t));
    }

    @Override
    public void logE(String tag, String msg) {
        if (PatchProxy.proxy(new Object[]{tag, msg}, this, changeQuickRedirect, false, "acefb51a42edf8b0ea95c386af0ca485") != null) {
            return;
        }
        if (ensureVLog()) {
            vLog.e(tag, msg);
        }
        // Errors follow the same rule as warnings: mirrored to logcat whenever file logging is
        // off.
        if (!useFileLog) {
            Log.e(tag, msg);
        }
    }

    @Override
    public void logE(String tag, String content, Throwable t) {
        if (PatchProxy.proxy(new Object[]{tag, content, t}, this, changeQuickRedirect, false, "45b161ecfa6bd37830d1356c9eaf9883") != null) {
            return;
        }
        logE(tag, content + '\n' + getStackTraceString(t));
    }

    @Override
    public void logK(String tag, String content) {
        if (PatchProxy.proxy(new Object[]{tag, content}, this, changeQuickRedirect, false, "4651d08c71bf035aed24fff9022d9480") != null) {
            return;
        }
        // Routed to logW, so these messages are recorded at warning level in both VLog and logcat.
        logW(tag, content);
    }
}
