/*
 * Bound service that keeps a push connection open and relays each incoming message to remote
 * PushCallback clients registered through the IPushService binder. onStartCommand refreshes config
 * and may promote the service to the foreground with a low-importance notification. It then
 * connects using intent extras or ConfigHolder values and starts PushKeepAlive. dispatchMessage
 * does its work on the main handler: it broadcasts each message to the callbacks, buffers it in
 * pendingMessages when none are registered, and passes it to notifyHelper. registerCallback
 * replays buffered messages on that same handler, so within this class the buffer is touched only
 * from posted main-thread tasks.
 */
package com.netease.android.cloud.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.netease.android.cloudgame.application.CGApp;
import com.netease.ncg.hex.CGService;
import com.netease.ncg.hex.ConfigHolder;
import com.netease.ncg.hex.IPushService;
import com.netease.ncg.hex.XLogHelper;
import com.netease.ncg.hex.NotifyHandler;
import com.netease.ncg.hex.PushCallback;
import com.netease.ncg.hex.PushClient;
import com.netease.ncg.hex.PushClientImpl;
import com.netease.ncg.hex.PushKeepAlive;

import java.util.ArrayList;

/**
 * {@link PushService} 推送长连接服务，可按需以前台服务运行
 */
public class PushService extends Service implements PushKeepAlive.Listener, PushClient.MessageListener {

    @Nullable
    public Handler handler;

    public final RemoteCallbackList<PushCallback> callbacks = new RemoteCallbackList<>();
    public final PushClient pushManager = new PushClientImpl();
    public final NotifyHandler notifyHelper = new NotifyHandler();
    /**
     * Messages that arrived while no callback was registered; registerCallback replays and then
     * clears them.
     */
    public ArrayList<String> pendingMessages = new ArrayList<>();

    public final IPushService.Stub binder = new IPushService.Stub() {

        @Override
        public void stop() {
            XLogHelper.infoTagged(TAG, ":remote stop");
            stopPush(PushService.this);
            // The config is refreshed after the push stops; the Service itself keeps running.
            ConfigHolder.getInstance().refresh();
        }

        @Override
        public void unregisterCallback(final PushCallback callback) {
            callbacks.unregister(callback);
        }

        @Override
        public void registerCallback(final PushCallback callback) {
            callbacks.register(callback);

            // The replay is posted to the main handler, the same one dispatchMessage uses, so it
            // cannot interleave with a broadcast. Each replayed message goes through
            // dispatchMessage again and is therefore handed to notifyHelper a second time.
            CGApp.getMainHandler().post(() -> {
                for (String message : pendingMessages) {
                    dispatchMessage(message);
                }
                pendingMessages.clear();
            });
        }

        @Override
        public int getPid() {
            // Returns the pid of the process hosting this service, so a client in another process
            // can identify it.
            return android.os.Process.myPid();
        }

        @Override
        public void send(final String message) {
            XLogHelper.debugTagged(TAG, ":remote send:" + message);
            pushManager.send(message);
        }

        @Override
        public boolean isSoundEnabled() {
            return CGApp.getApplication().getSharedPreferences("enhance_notify_push", Context.MODE_PRIVATE).getBoolean("sien", true);
        }

        @Override
        public void setSoundEnabled(boolean soundEnabled) {
         CGApp.getApplication().getSharedPreferences("enhance_notify_push", Context.MODE_PRIVATE).edit().putBoolean("sien", soundEnabled).apply();
        }
    };

    private static final String TAG = "PushService";

    /**
     * Stops the keep-alive before closing the client connection.
     */
    public static void stopPush(PushService service) {
        PushKeepAlive.stop(service);
        service.pushManager.stop();
    }

    @Override
    public synchronized void dispatchMessage(final String message) {
        CGApp.getMainHandler().post(() -> {
            try {
                // beginBroadcast returns the number of live callbacks. With zero, the message
                // waits in pendingMessages instead of being dropped.
                final int notifiesCount = callbacks.beginBroadcast();
                if (notifiesCount == 0) {
                    pendingMessages.add(message);
                } else {
                    for (int i = 0; i < notifiesCount; i++) {
                        try {
                            // A RemoteException from one client is printed and the loop moves on
                            // to the rest.
                            callbacks.getBroadcastItem(i).onMessage(message);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception ignored) {
            } finally {
                // finishBroadcast must pair with beginBroadcast before another broadcast can
                // start, hence the finally.
                callbacks.finishBroadcast();
            }

            // Runs whether or not any callback received the message.
            notifyHelper.handlePushResponse(this, message);
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        XLogHelper.infoTagged(TAG, "onCreate");

        pushManager.addListener(this);
    }

    @Override
    public void onDestroy() {
        XLogHelper.infoTagged(TAG, "onDestroy");

        pushManager.removeListener(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ConfigHolder.getInstance().refresh();
        XLogHelper.infoTagged(TAG, "onStartCommand");
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }

        // Only an intent carrying foreground=true promotes the service; a null intent skips this
        // block.
        if (intent != null && intent.getBooleanExtra("foreground", false)) {
            String title = getString(R.string.enhance_queue_title);
            String description = getString(R.string.enhance_queue_description);
            String channelId = getPackageName() + ".CHANNEL_ID_FOREGROUND";
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
                    NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_LOW);
                    channel.setDescription(description);
                    notificationManager.createNotificationChannel(channel);
                }
                builder = new NotificationCompat.Builder(this, channelId);
            } else {
                builder = new NotificationCompat.Builder(this);
            }
            builder.setOngoing(true).setSmallIcon(R.drawable.enhance_notify).setContentTitle(title)
                    .setContentText(description);
            Notification notification = builder.build();
            // 以当前时间生成通知 id，并取消上一个前台通知
            int notificationId = (int) (System.currentTimeMillis() % 10000) + 1;
            // The id is the current time modulo 10000, plus 1, so it falls in 1..10000 and is
            // never 0. startForeground rejects 0, and lastForegroundId uses 0 to mean no earlier
            // notification. For example, a time ending in 4321 ms gives id 4322.
            startForeground(notificationId, notification);
            int lastId = notifyHelper.lastForegroundId;
            // When the new id differs, the previous foreground notification is cancelled so only
            // one stays visible. A matching id was already replaced by startForeground.
            if (notificationId != lastId && lastId != 0) {
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyHelper.lastForegroundId);
            }
            notifyHelper.lastForegroundId = notificationId;
        }

        // Extras are used only when both UID and TOKEN are non-empty. URL is not checked here, so
        // extras without URL make connectFromBundle skip the connection. Otherwise the values come
        // from ConfigHolder and the environment.
        Bundle params = intent != null && intent.getExtras() != null &&
                ! TextUtils.isEmpty(intent.getExtras().getString("UID")) &&
                ! TextUtils.isEmpty(intent.getExtras().getString("TOKEN"))
                ? intent.getExtras()
                : buildParams();

        connectFromBundle(params);

        // START_STICKY asks the system to recreate the service after it is killed. Such a restart
        // can deliver a null intent, which falls back to buildParams.
        return START_STICKY;
    }

    public final Bundle buildParams() {
        Bundle bundle = new Bundle();
        bundle.putString("UID", ConfigHolder.getInstance().getUid());

        bundle.putString("URL", CGService.env.pushUrl);
        bundle.putString("TOKEN", ConfigHolder.getInstance().getToken());
        bundle.putString("Full_Encrypt", ConfigHolder.getInstance().getFullEncrypt());
        return bundle;
    }

    public final void connectFromBundle(@NonNull Bundle params) {
        String hostUrl = params.getString("URL");
        String uid = params.getString("UID");
        String security = params.getString("Full_Encrypt");
        String token = params.getString("TOKEN");

        // URL, UID and TOKEN must all be non-empty, or nothing connects and PushKeepAlive is not
        // started.
        if (!TextUtils.isEmpty(hostUrl) &&
                !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            pushManager.connect(hostUrl, uid, security, token, 3);

            try {
                // Keep-alive starts after connect; a failure here is logged and leaves the
                // connection in place.
                PushKeepAlive.start(this, this);
            } catch (Throwable throwable) {
                XLogHelper.throwableStack(throwable);
            }
        }
    }

}
