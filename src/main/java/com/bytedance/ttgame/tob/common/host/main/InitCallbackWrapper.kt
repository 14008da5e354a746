/*
 * Wraps an init callback so each success or failure is first forwarded to the caller and then
 * reported. Reporting includes a log line, a JALDALIXMonitor event and a game_initialize log, each
 * timed from `start` in milliseconds. A cg_parse_channel log follows, checking whether the cloud
 * runtime flag agrees with the package channel. Every log send schedules an AppLog flush on the
 * disk IO executor.
 */
package com.bytedance.ttgame.tob.common.host.main

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import org.json.JSONObject

private const val TAG = "InitCallbackWrapper"
internal class InitCallbackWrapper(
        private val callback: InitCallback?,
        @JvmField val start : Long) : InitCallback {

    override fun onSuccess() {

        // The caller's callback runs first, so if it throws, none of the reporting below runs.
        callback?.onSuccess()

        ALogger.i(TAG, "[osdk_init]$TAG.onSuccess ")

        // The cost is the milliseconds since `start`; for example, with a start of 1000 and a
        // current time of 1350, the cost is 350.0.
        JALDALIXMonitor.monitorEvent("sdk_init", mapOf(Pair("result_type", "1")), mapOf(Pair("cost", (System.currentTimeMillis() - start).toDouble())))

        // The elapsed time is read again here, so it can differ slightly from the monitor's value.
        sendInitEvent(true, 0, "", (System.currentTimeMillis() - start).toInt())

        sendCloudGameParseChannel()

    }

    override fun onFailed(errorCode: Int, errorMessage: String?) {

        callback?.onFailed(errorCode, errorMessage)

        ALogger.i(TAG, "[osdk_init]$TAG.onFailed $errorCode $errorMessage")

        JALDALIXMonitor.monitorEvent(
            "sdk_init",
            mapOf(Pair("result_type", "0"), Pair("error_code", errorCode.toString())),
            mapOf(Pair("cost", (System.currentTimeMillis() - start).toDouble())),
            JSONObject().apply {
                // A null message is written as the text "null", while the init event below uses an
                // empty string instead.
                put("error_message", errorMessage.toString())
            }
        )

        sendInitEvent(false, errorCode, errorMessage ?: "", (System.currentTimeMillis() - start).toInt())

        sendCloudGameParseChannel()
    }

    /**
     * Any throwable is swallowed, so reporting never disturbs the init result already delivered.
     */
    private fun sendInitEvent(isSuccess: Boolean, errorCode: Int, errorMsg: String, cost: Int) {
        try {
            JSONObject().apply {
                put("result", if (isSuccess) "success" else "fail")
                put("fail_status", errorCode)
                put("fail_msg", errorMsg)
                put("cost_time", cost)
            }.let {
                CommonCoreData.getInstance().sendLog("game_initialize", it)
                // The flush runs on the disk IO thread so the queued log is written without
                // blocking the caller.
                AppExecutors.getInstance().diskIO().execute(AppLogFlushWorker)
            }
        } catch (t: Throwable) {
        }
    }

    // Reports whether the cloud runtime flag and the package channel agree
    private fun sendCloudGameParseChannel() {
        try {
            val isRunningCloud = ServiceManager.getService(ICoreDataService::class.java).isRunningCloud()
            val channel = ServiceManager.getService(ICoreDataService::class.java).packageChannel
            var errorCode = 0
            var errorMsg = "success"
            val isCloudTest = ServiceManager.getService(ICoreDataService::class.java).isCloudTest()
            // For example, running in the cloud with the channel "default" gives error code 1.
            if (isRunningCloud && channel != "cloud_game"){
                errorCode = 1
                errorMsg = "is running cloud but channel is $channel"
            }
            // This check and the one above are mutually exclusive, so at most one error code is
            // set.
            if (!isRunningCloud && channel == "cloud_game"){
                errorCode = 2
                errorMsg = "is not running cloud but channel is $channel"
            }
            JSONObject().apply {
                put("result", if (errorCode != 0) "fail" else "success")
                put("fail_status", errorCode)
                put("fail_msg", errorMsg)
                put("is_running_cloud", if (isRunningCloud) 1 else 0)
                put("channel", channel)
                put("is_cloud_test", if (isCloudTest) 1 else 0)
            }.let {
                ServiceManager.getService(ICoreDataService::class.java).sendLog("cg_parse_channel", it)
                AppExecutors.getInstance().diskIO().execute(AppLogFlusher)
            }
        } catch (t: Throwable) {
        }
    }

    companion object {
        /**
         * An existing wrapper is returned unchanged, so its original start time is kept. A null
         * callback is still wrapped, so reporting still happens, and the result is never null.
         */
        fun wrap(callback: InitCallback?, start : Long): InitCallback? {
            return if (callback is InitCallbackWrapper) {
                callback
            } else {
                if (callback != null) {
                    InitCallbackWrapper(callback, start)
                } else {
                    InitCallbackWrapper(null, start)
                }
            }
        }
    }

}
