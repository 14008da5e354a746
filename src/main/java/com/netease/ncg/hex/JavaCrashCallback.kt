/*
 * Crash hook that logs the throwable and merges the report maps of all CrashMonitor info providers
 * into one map. It then attaches that map as a JSON string under the info key, through
 * CrashMonitor when it is ready, otherwise directly onto the crash kit's current params.
 */
package com.netease.ncg.hex

import com.netease.androidcrashhandler.NTCrashHunterKit
import com.netease.androidcrashhandler.javacrash.JavaCrashCallBack
import org.json.JSONObject

object JavaCrashCallback : JavaCrashCallBack {
    override fun crashCallBack(t: Throwable) {
        XLogHelper.errorStackFormat("CrashMonitor", t,
            "Crash Found!");
        val monitor = CrashMonitor.instance
        // merge the extra info of all registered providers
        val data = HashMap<String, Any>()
        // The provider list is locked while it is iterated; later providers overwrite keys set by
        // earlier ones, and null maps are skipped.
        synchronized(CrashMonitor.infoProviders) {
            for (provider in CrashMonitor.infoProviders) {
                val info = provider.getReportParams()
                if (info != null) {
                    data.putAll(info)
                }
            }
        }
        if (monitor.isReady()) {
            val params = HashMap<String, String>()
            params["info"] = JSONObject(data).toString()
            monitor.putParams(params)
        } else {
            try {
                // Failures on this fallback path are swallowed, so the crash callback itself does
                // not throw from here.
                NTCrashHunterKit.sharedKit().getmCurrentParamsInfo().putParam("info", JSONObject(data).toString())
            } catch (ignored: Throwable) {
            }
        }
    }
}
