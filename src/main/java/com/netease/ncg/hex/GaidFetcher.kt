/*
 * Looks up the device's advertising id on whatever thread runs this Runnable. It first calls the
 * Play services AdvertisingIdClient by reflection, and if that gives a blank id it binds the
 * identifier service and reads the id over raw binder transactions. The result, which may be null,
 * is written to shared preferences under cached_gaid. Under the companion lock it then marks the
 * fetch done and drains the pending callbacks, which are called outside the lock. All instances
 * share that companion state.
 */
package com.netease.ncg.hex

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.IBinder
import android.os.Parcel
import android.text.TextUtils
import java.lang.ref.WeakReference
import java.net.URLEncoder
import java.util.concurrent.LinkedBlockingQueue

internal class GaidFetcher private constructor(context: Context) : Runnable {

    /**
     * If the context has been collected by the time run executes, run returns at once: nothing is
     * cached and no callback is told.
     */
    private val mRef = WeakReference(context)

    override fun run() {
        val ctx = mRef.get() ?: return
        var gaid: String? = null

        try {
            val clientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
            val infoMethod = clientClass.getDeclaredMethod("getAdvertisingIdInfo", Context::class.java)
            val info = infoMethod.invoke(null, ctx)
            val infoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient\$Info")
            val idMethod = infoClass.getDeclaredMethod("getId")
            gaid = idMethod.invoke(info) as String
            // Only this path URL-encodes the id, so the cached value is encoded here but stored as
            // read when it comes from the service.
            gaid = URLEncoder.encode(gaid, "UTF-8")
            val limitMethod = infoClass.getDeclaredMethod("isLimitAdTrackingEnabled")
            if (limitMethod.invoke(info) as Boolean) {
                // An empty string is blank, so limited tracking sends control into the service
                // fallback, which itself returns null when tracking is limited.
                gaid = ""
            }
        } catch (e: Throwable) {
            // Any failure, such as the class being absent, leaves gaid as it stood, and a blank
            // value falls through to the service path.
            e.printStackTrace()
        }

        // fallback to direct service
        if (gaid.isNullOrBlank()) {
            val conn = GaidServiceConnection()
            val intent = Intent("com.google.android.gms.ads.identifier.service.START")
            intent.setPackage("com.google.android.gms")
            var serviceGaid: String? = null
            try {
                // When bindService returns false, serviceGaid stays null.
                if (ctx.bindService(intent, conn, Context.BIND_AUTO_CREATE)) {
                    serviceGaid = try {
                        // This blocks until onServiceConnected hands over the binder, so run must
                        // not execute on the thread that delivers connection callbacks.
                        val binder = conn.takeBinder()
                        val data = Parcel.obtain()
                        val reply = Parcel.obtain()
                        var id: String? = null
                        var adTrackingLimited = false
                        try {
                            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService")
                            binder.transact(1, data, reply, 0)
                            reply.readException()
                            id = reply.readString()

                            data.writeInt(0)
                            binder.transact(2, data, reply, 0)
                            reply.readException()
                            adTrackingLimited = reply.readInt() != 0
                        } catch (e: Throwable) {
                            e.printStackTrace()
                        } finally {
                            reply.recycle()
                            data.recycle()
                        }
                        // An empty id, or a nonzero int from the second transaction, both give
                        // null.
                        if (TextUtils.isEmpty(id) || adTrackingLimited) null else id
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    } finally {
                        // Unbinding runs whenever binding succeeded, whether reading the id worked
                        // or failed.
                        ctx.unbindService(conn)
                    }
                }
            } catch (e: Throwable) {
                // binding failures leave the id unset
            }
            // Even a null service result replaces gaid, so limited tracking ends as null rather
            // than the empty string.
            gaid = serviceGaid
        }

        // With no preferences set, nothing is cached; commit writes synchronously on this thread.
        prefs?.edit()?.apply {
            putString("cached_gaid", gaid)
            commit()
        }

        val pending: List<OaidCallback>
        // The list is copied and cleared under the lock, and the callbacks run outside it, so a
        // callback that takes the lock again cannot deadlock.
        synchronized(lock) {
            gaidFetched = true
            pending = callbacks.toList()
            callbacks.clear()
        }
        for (cb in pending) {
            cb.onOaidReady(gaid)
        }
    }

    companion object {
        private val lock = Object()
        private var gaidFetched = false
        private val callbacks = mutableListOf<OaidCallback>()
        private var prefs: SharedPreferences? = null

    }

    /**
     * Passes the binder from the connection callback to the thread waiting in takeBinder through a
     * one-slot queue.
     */
    class GaidServiceConnection : ServiceConnection {
        private val binderQueue = LinkedBlockingQueue<IBinder>(1)
        private var bound = false

        fun takeBinder(): IBinder {
            // Each connection allows one take; a second call throws IllegalStateException.
            check(!bound)
            bound = true
            return binderQueue.take()
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            try {
                binderQueue.put(service)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }
}
