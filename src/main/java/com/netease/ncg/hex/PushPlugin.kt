/*
 * Runs the app's side of push by starting and binding a PushService by class name. connect passes
 * the account and server URL to the service as intent extras, and binds once. On connection the
 * binder is wrapped and a PushCallback stub is registered, so messages from the service arrive on
 * binder threads and are posted to the main thread. There each message goes to the message
 * listeners, then to the push listeners with the parsed Response, and a non-null Response is also
 * posted on an event bus. stop unregisters, unbinds and stops the service.
 */
package com.netease.ncg.hex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import com.netease.android.cloud.push.data.Response

/**
 * The "push" plugin: the app's side of the push long connection. It starts and binds PushService
 * with the signed-in account, sends through it, and hands each message to the listeners.
 */
class PushPlugin : Plugin() {
    override fun init() {
        // PluginManager.loadPlugin runs init once per plugin instance, so one client is registered
        // under the PushClient class name.
        registerService(PushClient::class.java, AppPushClient())
    }

    class AppPushClient : PushClient, Plugin.PluginService {
        private val tag = "PushPlugin"
        private val mainHandler = Handler(Looper.getMainLooper())
        private val messageListeners = LinkedHashSet<PushClient.MessageListener>()
        private val pushListeners = LinkedHashSet<PushListener>()
        private var service: IPushService? = null
        private var bound = false
        private var notifyEnabled = true

        private val callback = object : PushCallback.Stub() {
            override fun onMessage(message: String) {
                // Binder calls arrive off the main thread; posting runs dispatch on the main
                // thread.
                mainHandler.post { dispatch(message) }
            }
        }

        private val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
                service = IPushService.Stub.asInterface(binder)
                try {
                    service?.registerCallback(callback)
                } catch (e: RemoteException) {
                    XLogHelper.errorStack(tag, e)
                }
            }

            override fun onServiceDisconnected(name: ComponentName?) {
                service = null
            }
        }

        override fun onRegistered() {
        }

        private fun pushIntent(context: Context): Intent =
            Intent().setClassName(context, "com.netease.android.cloud.push.PushService")

        private fun dispatch(message: String) {
            // Iterates over copies, so a listener may add or remove listeners during dispatch.
            for (l in messageListeners.toList()) l.dispatchMessage(message)
            val data = Response.from(message)
            for (l in pushListeners.toList()) l.onPushMessage(data, message)
            data?.let { EventBusHolder2.bus.post(it) }
        }

        override fun connect(url: String, uid: String, security: String?, token: String, retry: Int) {
            val context = ReporterHolder.getContext()
            val intent = pushIntent(context)
                .putExtra("UID", uid)
                .putExtra("TOKEN", token)
                .putExtra("URL", url)
                .putExtra("Full_Encrypt", security)
            context.startService(intent)
            // startService runs on every connect so the service receives the new extras, but
            // binding happens only once; bound holds the result of bindService.
            if (!bound) {
                bound = context.bindService(pushIntent(context), connection, Context.BIND_AUTO_CREATE)
            }
        }

        /** Connects as the signed-in account; does nothing for a guest. */
        override fun start() {
            val pref = AccountPrefUtil.getInstance()
            val uid = pref.getUserId()
            val token = pref.getToken()
            if (uid.isNullOrEmpty() || token.isNullOrEmpty()) {
                XLogHelper.infoTagged(tag, "start skipped: not signed in")
                return
            }
            connect(CGService.env.pushUrl, uid, pref.getAuthInfo(), token, 3)
        }

        override fun stop() {
            try {
                // The callback is unregistered before stopping. A RemoteException skips the rest
                // of this try block, but unbinding and stopping still follow.
                service?.unregisterCallback(callback)
                service?.stop()
            } catch (e: RemoteException) {
                XLogHelper.errorStack(tag, e)
            }
            val context = ReporterHolder.getContext()
            if (bound) {
                context.unbindService(connection)
                bound = false
            }
            service = null
            context.stopService(pushIntent(context))
        }

        override fun send(message: String) {
            try {
                // With no bound service, the message is logged and dropped.
                service?.send(message) ?: XLogHelper.warnTagged(tag, "send before connected: $message")
            } catch (e: RemoteException) {
                XLogHelper.errorStack(tag, e)
            }
        }

        override fun onNetworkChanged() {
            // A null service means the plugin is not bound or the service disconnected; start
            // checks sign-in again before reconnecting.
            if (service == null) start()
        }

        override fun addListener(listener: PushClient.MessageListener) {
            messageListeners.add(listener)
        }

        override fun removeListener(listener: PushClient.MessageListener) {
            messageListeners.remove(listener)
        }

        override fun addListener(listener: PushListener) {
            pushListeners.add(listener)
        }

        /**
         * An in-memory flag, default true and not saved. isSystemNotifyEnabled instead asks the
         * system whether the app may show notifications.
         */
        override fun isNotifyEnabled(): Boolean = notifyEnabled

        override fun setNotifyEnabled(enabled: Boolean) {
            notifyEnabled = enabled
        }

        override fun isSystemNotifyEnabled(): Boolean =
            androidx.core.app.NotificationManagerCompat.from(ReporterHolder.getContext()).areNotificationsEnabled()
    }
}
