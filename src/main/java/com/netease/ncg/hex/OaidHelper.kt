/*
 * Gets the device OAID once and hands it to every caller. Callers that ask before the answer
 * arrives wait in pendingCallbacks; OaidListener's answer sets oaid and oaidReady under lock and
 * then calls each waiting callback. init must run first. After that, later requests get the stored
 * value right away.
 */
package com.netease.ncg.hex

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.WorkerThread
import com.bun.supplier.IIdentifierListener
import com.bun.supplier.IdSupplier

@WorkerThread
object OaidHelper {

    @SuppressLint("StaticFieldLeak")
    private var appContext: Context? = null

    private var started = false

    // 是否已初始化
    private var oaidReady = false

    private var oaid: String? = null

    private val lock = Any()
    private val pendingCallbacks = mutableListOf<OaidCallback>()
    private val oaidListener = OaidListener()

    private var requested = false

    /**
     * Repeat calls return early. Because the listener answers inside this call, oaidReady is true
     * with a null oaid when init returns.
     */
    fun init(context: Context) {
        if (started) return
        appContext = context.applicationContext
        started = true
        // No identifier provider ships with the app, so the device is reported unsupported.
        oaidListener.OnSupport(false, object : IdSupplier {
            override fun isSupported() = false
            override fun getOaid(): String? = null
        })
    }

    @WorkerThread
    fun requestUniSDKId(callback: OaidCallback) = requestOaid(callback)

    @WorkerThread
    fun requestOaid(callback: OaidCallback) {
        // Before init, the callback gets null at once and is not queued.
        if(!started) {
            callback.onOaidReady(null)
            return
        }

        // The check is repeated under lock, so a callback is either queued before notifyOaid takes
        // the list or sees oaidReady and gets the value below; none is lost.
        if (!oaidReady) {
            synchronized(lock) {
                if (!oaidReady) {
                    pendingCallbacks.add(callback)
                    return
                }
            }
        }

        callback.onOaidReady(oaid)
    }

    private class OaidListener: IIdentifierListener {
        override fun OnSupport(isSupport: Boolean, idSupplier: IdSupplier) {
            var oaid: String? = null
            // A blank id counts as no id, so callers get null.
            if (isSupport && idSupplier.isSupported) {
                idSupplier.oaid?.let {
                    if (it.isNotBlank()) {
                        oaid = it
                    }
                }
            }
            notifyOaid(oaid)
        }

        private fun notifyOaid(oaid: String?) {
            // The list is copied and cleared under the lock, and the callbacks then run outside
            // it.
            val callbacks = synchronized(lock) {
                oaidReady = true
                OaidHelper.oaid = oaid
                val list = pendingCallbacks.toList()
                pendingCallbacks.clear()
                list
            }
            callbacks.forEach {
                it.onOaidReady(oaid)
            }
        }
    }

}
