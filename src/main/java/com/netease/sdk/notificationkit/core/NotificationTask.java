/*
 * Drives one listener's progress notification. The constructor starts a repeating Timer that,
 * every freshInterval ms, pulls a JSON object with code, size and bytes from the listener. It
 * turns these into a percentage, a total size and a speed text, then re-posts the proxy's builder
 * under the name's hashCode. When the code is STOP after a START, the tick marks the download
 * complete and cancels the repeating Timer. initiativeFlushNotification is the unregister path: it
 * cancels the repeating Timer, samples the listener once, resets the speed state and, 1500 ms
 * later on a separate one-shot Timer, posts a finished or stopped state and removes that Timer
 * from the manager. Both paths lock on the task instance because they share preSize, duration and
 * started.
 */
package com.netease.sdk.notificationkit.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.text.TextUtils;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.sdk.notificationkit.NotificationKitManager;
import com.netease.sdk.notificationkit.NotificationListener;
import com.netease.sdk.notificationkit.common.Constant;
import com.netease.sdk.notificationkit.utils.NotificationLogger;
import com.netease.sdk.notificationkit.utils.NotificationUtils;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class NotificationTask {

    private NotificationProxy proxy;
    /**
     * Bytes seen at the previous tick, used for instant speed; -1 means no sample yet, which is
     * treated as 0.
     */
    private long preSize = -1;
    /**
     * Holds the System.currentTimeMillis() of the first START tick, or -1 before one; average
     * speed is measured from it.
     */
    private long duration = -1;
    private long mFreshInterval = 1 * 1000L;
    /**
     * Set by the first START tick; a STOP code is acted on only after it.
     */
    private boolean started = false;
    private NotificationListener listener;
    private final Timer timer = new Timer();
    /**
     * One-shot Timer for the delayed final refresh, exposed so the manager can cancel it.
     */
    private final Timer singleTimer = new Timer();
    private String listenName;
    private int speedMode = 1;

    public NotificationTask(long freshInterval, int speedModel, String listenName, NotificationListener listener, NotificationProxy proxy) {
        try {
            this.proxy = proxy;
            this.listener = listener;
            this.listenName = listenName;
            this.mFreshInterval = freshInterval;
            this.speedMode = speedModel;
            // A delay of 0 gives an immediate first tick; Timer.schedule throws
            // IllegalArgumentException for a period of 0 or less, which lands in the catch below.
            timer.schedule(createTimerTask(freshInterval, speedModel, listener, proxy), 0, freshInterval);
            NotificationLogger.d("通知栏时钟启动");
        } catch (Exception e) {
            if (timer != null) {
                timer.cancel();
                NotificationLogger.d("通知栏时钟关闭");
            }
            this.preSize = -1;
            this.duration = -1;
            this.started = false;
            e.printStackTrace();
            NotificationLogger.d("展示通知栏出现错误");
        }
    }

    public Timer getSingleTimer() {
        return singleTimer;
    }

    /**
     * 主动刷新通知栏界面 并且延迟关闭Timer对象
     */
    public synchronized void initiativeFlushNotification() {
        // Cancelling does not stop a tick that is already running, but that tick holds this same
        // lock, so it finishes before this method reads the shared state.
        timer.cancel(); // 关闭循环Timer 不在触发循环Task
        Notification.Builder mBuilder = null;
        NotificationManager notificationManager = null;
        if (proxy != null) {
            mBuilder = proxy.builder;
            notificationManager = proxy.notificationManager;
        }
        final Notification.Builder finalBuilder = mBuilder;
        final NotificationManager finalNotificationManager = notificationManager;
        // Sampled once on the caller's thread, so the final text reflects the state at unregister
        // time.
        JSONObject jsonAll = listener.onReceiveData();
        final int code = jsonAll.optInt("code");
        final long size = jsonAll.optLong("size");
        final long bytes = jsonAll.optLong("bytes");
        // 0 of 0 bytes gives NaN, which is reset to 0; bytes against a size of 0 give Infinity,
        // which is clamped to 100 below. For example, 52428800 of 104857600 gives 50.0.
        float p = (float) bytes / size * 100;
        if (Float.isNaN(p)) {
            p = 0;
        }
        final String scales;
        if (speedMode == Constant.SPEED_AVG) {
            scales = NotificationUtils.getInternetSpeed(bytes, duration);
        } else if (speedMode == Constant.SPEED_INSTANT) {
            // With no earlier tick, 0 is used as the previous byte count.
            scales = preSize == -1L ? NotificationUtils.getInternetSpeed(0L, bytes, mFreshInterval) : NotificationUtils.getInternetSpeed(preSize, bytes, mFreshInterval);
            preSize = bytes;
        } else {
            scales = "0";
        }
        if (p > 100) {
            p = 100;
        }
        final String total = NotificationUtils.getTransformSize(size);
        // Rounds half up to one decimal, so 33.333332 becomes 33.3; the bar gets the truncated 33
        // and the text shows 33.3.
        final float finalProgress = new BigDecimal(p).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        NotificationLogger.d("主动刷新数据，code: " + code + " size: " + size + " bytes: " + bytes);
        // 重置状态
        started = false;
        preSize = -1;
        duration = -1;
        TimerTask singleTimeTask = new TimerTask() {
            @Override
            public void run() {
                // A task registered without a Context has no proxy and ends here with only a log
                // line.
                if (finalBuilder != null && finalNotificationManager != null) {
                    // Auto-cancel lets a tap remove the final notification.
                    finalBuilder.setAutoCancel(true);
                    String content;
                    // Only STOP counts as finished; START, INIT or any other code at unregister
                    // time is shown as stopped.
                    if (code == Constant.NOTIFICATION_STOP) {
                        content = "下载已完成";
                        finalBuilder.setContentTitle(content);
                        NotificationLogger.d("主动刷新数据，Content: " + content);
                    } else {
                        content = "下载已停止";
                        finalBuilder.setContentTitle(content);
                        NotificationLogger.d("主动刷新数据，Content: " + content);
                    }
                    finalBuilder.setProgress(100, (int) finalProgress, false);
                    finalBuilder.setContentText(finalProgress + "%-" + total + "-" + scales + "/S");
                    NotificationLogger.d("initiativeFlushNotification方法刷新值为: " + finalProgress + "%-" + total + "-" + scales + "/S");
                    finalNotificationManager.notify(listenName.hashCode(), finalBuilder.build());
                    NotificationLogger.d("initiativeFlushNotification方法刷新Notification 使其可以被点击删除");
                    NotificationLogger.d("initiativeFlushNotification方法刷新Notification hashCode: " + listenName.hashCode());
                } else {
                    NotificationLogger.d("主动刷新失败，Notification.Builder或NotificationManager对象为null");
                }
                // 延迟刷新结束后关闭并移除单次Timer
                NotificationLogger.d("主动关闭延迟刷新Timer对象 " + timer);
                // The one-shot Timer cancels itself after its single run so its thread ends, then
                // drops the manager's map entry for this name.
                singleTimer.cancel();
                NotificationLogger.d("主动移除延迟刷新Timer对象 " + timer);
                NotificationKitManager.getInstance().removeTimer(listenName); // listenName的Timer都存到Manager中管理
            }
        };
        // Runs once after Constant.NOTIFICATION_FLUSH_TIME ms on the singleTimer thread.
        singleTimer.schedule(singleTimeTask, Constant.NOTIFICATION_FLUSH_TIME);
    }

    private TimerTask createTimerTask(long freshInterval, int speedModel, NotificationListener listener, NotificationProxy proxy) {
        Notification.Builder mBuilder = null;
        NotificationManager notificationManager = null;
        if (proxy != null) {
            mBuilder = proxy.builder;
            notificationManager = proxy.notificationManager;
        }
        final Notification.Builder finalBuilder = mBuilder;
        final NotificationManager finalNotificationManager = notificationManager;
        // Read once when the task is built and then cleared, so a title set before registration
        // applies to this task only; an empty value keeps the default title.
        final String progressTitle = SdkMgr.getInst().getPropStr(Constant.NOTIFICATION_PROGRESS_TITLE, "");
        NotificationLogger.d("progressTitle: " + progressTitle);
        SdkMgr.getInst().setPropStr(Constant.NOTIFICATION_PROGRESS_TITLE, "");
        NotificationLogger.d("progressTitle: reset");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Uses the same lock as initiativeFlushNotification, so a tick and the final flush
                // never interleave their updates of preSize, duration and started.
                synchronized (NotificationTask.this) {
                final long size;
                final long bytes;
                final int code;
                // With no builder, because there is no proxy, the tick does nothing and does not
                // even poll the listener.
                if (finalBuilder != null) {
                    JSONObject jsonAll = listener.onReceiveData();
                    code = jsonAll.optInt("code");
                    size = jsonAll.optLong("size");
                    bytes = jsonAll.optLong("bytes");
                    NotificationLogger.d("code: " + code + " size: " + size + " bytes " + bytes);
                    if (code == Constant.NOTIFICATION_START) {
                        String content = "正在后台下载游戏资源包";
                        String scales = "0";
                        started = true; // 下载开始一次
                        // Average speed is measured from the first START tick only.
                        if (duration == -1) {
                            duration = System.currentTimeMillis();
                        }
                        float p = (float) bytes / size * 100;
                        final String total = NotificationUtils.getTransformSize(size);
                        if (speedModel == Constant.SPEED_AVG) {
                            scales = NotificationUtils.getInternetSpeed(bytes, duration);
                        } else if (speedModel == Constant.SPEED_INSTANT) {
                            // Instant speed compares this tick's bytes with the previous tick's
                            // over freshInterval; the first tick counts from 0.
                            scales = preSize == -1L ? NotificationUtils.getInternetSpeed(0L, bytes, freshInterval) : NotificationUtils.getInternetSpeed(preSize, bytes, freshInterval);
                            preSize = bytes;
                        }
                        if (p > 100) {
                            p = 100;
                        }
                        // NaN from 0 of 0 bytes fails this test, so such a tick posts nothing.
                        if (p >= 0) {
                            // update download process.
                            final float progressFinal = new BigDecimal(p).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                            finalBuilder.setProgress(100, (int) progressFinal, false);
                            // A consumed progressTitle replaces the default title on every START
                            // tick.
                            if (!TextUtils.isEmpty(progressTitle)) {
                                content = progressTitle;
                                finalBuilder.setContentTitle(content);
                                NotificationLogger.d("setContentTitle: " + content);
                            } else {
                                finalBuilder.setContentTitle(content);
                                NotificationLogger.d("setContentTitle: " + content);
                            }
                            finalBuilder.setContentText(progressFinal + "%-" + total + "-" + scales + "/S");
                            finalNotificationManager.notify(listenName.hashCode(), finalBuilder.build());
                            NotificationLogger.d("TimerTask方法刷新Notification hashCode: " + listenName.hashCode());
                        }
                    } else if (code == Constant.NOTIFICATION_STOP && started) {
                        NotificationLogger.d("code: " + code);
                        started = false;
                        preSize = -1;
                        duration = -1;
                        finalBuilder.setAutoCancel(true);
                        finalBuilder.setContentTitle("下载已完成");
                        finalNotificationManager.notify(listenName.hashCode(), finalBuilder.build());
                        NotificationLogger.d("TimerTask方法刷新Notification hashCode: " + listenName.hashCode());
                        // Cancelling from inside its own task is allowed; this tick finishes and
                        // no further ticks run.
                        timer.cancel(); // 如果下载资源成功了 停止刷新
                    } else if (code == Constant.NOTIFICATION_INIT) {
                        NotificationLogger.d("code: " + code);
                    }
                }
                }
            }
        };
        return timerTask;
    }

}
