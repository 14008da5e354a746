/*
 * Keeps one progress notification per listener name. Registering posts an initial notification
 * through NotificationFactory and starts a NotificationTask that polls the listener on a timer.
 * Unregistering triggers that task's final delayed refresh. The three static maps are keyed by the
 * config's listener name: listenerMap and taskMap hold live registrations, while timeTaskMap holds
 * the one-shot Timer of a finishing task until removeTimer drops it or a new registration under
 * the same name cancels it. initNotification must run first, because without a Context no
 * notification is created and the task has nothing to draw on.
 */
package com.netease.sdk.notificationkit;

import android.content.Context;

import com.netease.sdk.notificationkit.core.NotificationFactory;
import com.netease.sdk.notificationkit.core.NotificationProxy;
import com.netease.sdk.notificationkit.core.NotificationTask;
import com.netease.sdk.notificationkit.utils.NotificationLogger;

import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationKitManager {

    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile NotificationKitManager manager;
    /**
     * One-shot Timers of unregistered tasks, keyed by listener name. Entries are added by
     * unregister and removed by removeTimer or by the next register with the same name.
     */
    private static final Map<String, Timer> timeTaskMap = new ConcurrentHashMap<>();
    private static final Map<String, NotificationTask> taskMap = new ConcurrentHashMap<>();
    private static final Map<String, NotificationListener> listenerMap = new ConcurrentHashMap<>();
    /**
     * Set by initNotification; while it is null, register still stores a task but with a null
     * proxy, so nothing is shown.
     */
    private Context context;

    public static NotificationKitManager getInstance() {
        try {
            if (manager == null) {
                synchronized (NotificationKitManager.class) {
                    if (manager == null) {
                        manager = new NotificationKitManager();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NotificationLogger.d("获得NotificationKitManager对象出现异常");
            // On failure a separate instance is returned; the maps are static and shared, but its
            // context field starts unset.
            return new NotificationKitManager();
        }
        return manager;
    }

    /**
     * 设置NotificationKitManager的Context对象保证之后流程
     */
    public void initNotification(Context context) {
        try {
            this.context = context;
            NotificationLogger.initDebug();
        } catch (Exception e) {
            e.printStackTrace();
            NotificationLogger.d("初始化NotificationKitManager的Context对象");
        }
    }

    /**
     * 根据config参数绑定监听Listener对象
     */
    public void registerNotificationBarListener(NotificationConfig config, NotificationListener listener) {
        try {
            NotificationProxy proxy = null;
            NotificationLogger.d("开始注册通知栏Listener对象");
            if (config != null) {
                String listenerName = config.getListenerName();
                if (listenerName != null) {
                    // Finishes any earlier task under this name first. That call moves the old
                    // task's one-shot Timer into timeTaskMap, which the next step cancels, so the
                    // old delayed final refresh cannot overwrite the new notification.
                    unregisterNotificationBarListener(config);
                    if (timeTaskMap.containsKey(listenerName)) {
                        Timer timer = timeTaskMap.get(listenerName);
                        if (timer != null) {
                            timer.cancel();
                            NotificationLogger.d("主动关闭延迟刷新Timer对象 " + timer);
                        }
                        timeTaskMap.remove(listenerName);
                        NotificationLogger.d("主动移除延迟刷新Timer对象 " + timer);
                    }
                    if (context != null) {
                        NotificationLogger.d("开始创建通知栏对象");
                        proxy = NotificationFactory.createNotification(context);
                        NotificationLogger.d("创建通知栏对象成功");
                    }
                    if (proxy != null) {
                        // The id is the name's hashCode, the same id the task later updates, so
                        // each name owns one notification; for example "ab" gives 97*31+98 = 3105.
                        proxy.notificationManager.notify(listenerName.hashCode(), proxy.builder.build()); // Notification Id
                        NotificationLogger.d("下载通知栏界面开始展示");
                    }
                    // The task starts polling immediately and is created even when proxy is null.
                    NotificationTask task = new NotificationTask(config.getFreshInterval(), config.getSpeedModel(), listenerName, listener, proxy);
                    listenerMap.put(listenerName, listener);
                    taskMap.put(listenerName, task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NotificationLogger.d("注册通知栏Listener对象失败");
        }
    }

    /**
     * 根据config参数解绑定监听Listener对象
     */
    public void unregisterNotificationBarListener(NotificationConfig config) {
        try {
            NotificationLogger.d("开始解注册通知栏Listener对象");
            if (config != null) {
                String listenerName = config.getListenerName();
                if (listenerName != null) {
                    NotificationListener listener = listenerMap.get(config.getListenerName());
                    NotificationTask task = taskMap.get(config.getListenerName());
                    if (task != null) {
                        if (taskMap.containsKey(listenerName)) {
                            // 解除注册时主动刷新一次通知栏界面
                            task.initiativeFlushNotification();
                            NotificationLogger.d("主动更新一下通知栏界面");
                            // 解除注册时移除原有循环Timer
                            taskMap.remove(listenerName);
                            // The task's one-shot Timer is parked here so that a re-registration
                            // under the same name can cancel the pending final refresh.
                            timeTaskMap.put(listenerName, task.getSingleTimer());
                            NotificationLogger.d("移除NotificationTask对象: " + task);
                        }
                    }
                    if (listener != null) {
                        if (listenerMap.containsKey(listenerName)) {
                            listenerMap.remove(listenerName);
                            NotificationLogger.d("移除NotificationListener对象: " + listener);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            NotificationLogger.d("解注册通知栏Listener对象失败");
        }
    }

    /**
     * 延迟刷新超时移除Timer对象
     */
    public void removeTimer(String listenerName) {
        // Called by the task's one-shot Timer once its single run is done.
        timeTaskMap.remove(listenerName);
    }

}
