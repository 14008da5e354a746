/*
 * Drives SDK initialization as a staged state machine: init checks state and config and runs the
 * channel's preInit. It then either fetches a device id through the AppLog init service or goes
 * straight to realInit, which initializes monitoring and the channel and ends in INITIALIZED or
 * INIT_FAIL. StateManager's current state decides whether a repeated init reports a result, waits
 * or is ignored. setChannelGetter must run first, because it supplies the channel lookup by scene
 * and registers this object so an init requested before PREPARED is replayed. Each stage reports
 * time elapsed since the first init call to JALDALIXMonitor.
 */
package sdk.common.host

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import com.bytedance.applog.AppLog
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.api.service.OptionalServiceManager
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils
import com.bytedance.ttgame.tob.common.host.main.InitCallbackWrapper
import com.bytedance.ttgame.tob.common.plugin.api.IChannel
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import jaldalix.common.host.SdkMonitorManager

object SdkInitHelper : StateManager.StateListener {
    private const val TAG = "SdkInitHelper"

    /**
     * Looks up a channel by scene name, queried with "preInit" and "init"; being lateinit, reading
     * it before setChannelGetter throws UninitializedPropertyAccessException.
     */
    private lateinit var mChannelGetter: (scene: String) -> IChannel?

    fun setChannelGetter(channelGetter: (scene: String) -> IChannel?) {
        mChannelGetter = channelGetter
        // This registration is what lets onStateChanged replay a parked init, so without it a
        // request made before PREPARED is never replayed by this object.
        StateManager.addListener(this)
    }

    fun init(activity: Activity, callback: InitCallback?) {
        ALogger.i(TAG, "[osdk_init]SdkInitHelper.init")
        // A callback already wrapped by InitCallbackWrapper marks a re-entered init, and its start
        // time is reused so reported costs cover the whole run rather than restarting.
        val isInitRecursion = callback is InitCallbackWrapper
        val startTime =
            if (isInitRecursion) (callback as InitCallbackWrapper).start else System.currentTimeMillis()
        // The order matters, because each in-progress or finished state returns before the pending
        // and config checks. While a device id is being fetched, a re-entered init goes straight
        // to initOnDidGot once AppLog has an id, and fails with -3 otherwise.
        if (StateManager.isInitializingDid()) {
            if (!TextUtils.isEmpty(AppLog.getDid())) {
                initOnDidGot(activity, callback, startTime)
            } else {
                ALogger.w(TAG, "[osdk_init]init, AppLog has been init but did is not ok!")
                callback?.onFailed(
                    -3,
                    "AppLog has been init but did is not ok!"
                )
            }
            return
        } else if (StateManager.isInitializingAfDidGot()) {
            // 正在初始化中，此处忽略回调init结果
            return
        } else if (StateManager.isInitialized()) {
            // Already initialized, so success is reported again without redoing any work.
            callback?.onSuccess()
            return
        }
        SdkLifecycleTracker.markSdkInit()
        // Before PREPARED the request is parked for onStateChanged to replay through
        // GBCommonSDK.init; each call overwrites the field, so only the latest parked request is
        // kept.
        if (StateManager.getCurrentState() < StateManager.State.PREPARED) {
            ALogger.i(TAG, "[osdk_init]prepare not finish, init will be continue on prepare success.")
            pendingInit = PendingInit(activity, callback)
            return
        }
        if (!checkConfig(callback)) {
            return
        }
        val channel = mChannelGetter("preInit")
        // status is -1 when no channel is found and 0 otherwise, with cost measured from
        // startTime.
        JALDALIXMonitor.monitorEvent(
            "osdk_core_sdk_init_get_channel",
            mapOf(
                "status" to (if (channel == null) -1 else 0).toString(),
                "recursion" to isInitRecursion.toString()
            ),
            mapOf("cost" to (System.currentTimeMillis() - startTime).toDouble())
        )
        // Config, missing-channel and preInit failures use -2, while the device id and channel
        // init stages use -3.
        if (channel == null) {
            ALogger.w(TAG, "[osdk_init]init, no channel for preInit")
            callback?.onFailed(-2, "no channel for preInit")
            return
        }
        channel?.preInit(activity, { success, reason ->
            JALDALIXMonitor.monitorEvent(
                "osdk_core_sdk_init_pre_init",
                mapOf(
                    "status" to success.toString(),
                    "recursion" to isInitRecursion.toString()
                ),
                mapOf("cost" to (System.currentTimeMillis() - startTime).toDouble())
            )
            // Wrapping carries startTime forward, so later stages and any re-entered init measure
            // from the same start.
            val initCallback = InitCallbackWrapper.wrap(callback, startTime)
            if (!success) {
                ALogger.w(TAG, "[osdk_init]Init was interrupted due to $reason")
                initCallback?.onFailed(-2, reason)
            } else {
                val coreData = CommonCoreData.getInstance()
                // The crash reporter and cloud initializer are started here only when
                // CommonCoreData flags the privacy agreement as newly given.
                if (coreData.isNeedInitOnPrivacyAgreed()) {
                    ALogger.i(TAG, "[osdk_init]privacy protocol is first agreed")
                    SdkLifecycleTracker.onPrivacyAgreed()
                    CrashReporter.startSdk(activity)
                    CloudInitializer.startSdk(activity)
                    JALDALIXMonitor.monitorEvent(
                        "osdk_core_sdk_init_privacy_agreed",
                        mapOf(
                            "status" to success.toString(),
                            "recursion" to isInitRecursion.toString()
                        ),
                        mapOf("cost" to (System.currentTimeMillis() - startTime).toDouble())
                    )
                }

                // With no device id yet, the state switches to INITIALIZING_DID before fetching,
                // so a re-entered init takes the device id branch at the top instead of repeating
                // preInit.
                if (TextUtils.isEmpty(AppLog.getDid())) {
                    StateManager.changeState(StateManager.State.INITIALIZING_DID)
                    fetchDeviceIdAndReinit(activity, initCallback, startTime)
                } else {
                    initOnDidGot(activity, initCallback, startTime)
                }
            }
        })
    }

    fun initOnDidGot(activity: Activity, callback: InitCallback?, timestamp: Long) {
        ALogger.w(TAG, "[osdk_init]initOnDidGot, $callback")
        realInit(activity, timestamp, callback)
        // This runs right after realInit returns, even when realInit skipped its work or failed.
        CommonCoreData.getInstance().onAppLogPrepared()
    }

    /**
     * check the config of app
     *
     * @param callback the InitCallback
     * @return true if config is valid, else false
     */
    private fun checkConfig(callback: InitCallback?): Boolean {
        // The checks stop at the first bad field and each fails with -2, so an empty appId is
        // reported even if the orientation is also wrong.
        val coreData = CommonCoreData.getInstance()
        val config = coreData.getConfig()
        if (config.appId == "") {
            ALogger.w(TAG, "[osdk_init]app id invalid, ${config.appId}")
            callback?.onFailed(
                -2,
                "invalid app id, please check your config.json"
            )
            return false
        }
        // Only these two exact strings pass; any other value, including a differently cased one,
        // is rejected.
        if (config.screenOrientation != "sensorLandscape" && config.screenOrientation != "sensorPortrait") {
            ALogger.w(TAG, "[osdk_init]screenOrientation invalid, ${config.screenOrientation}")
            callback?.onFailed(
                -2,
                "invalid screenOrientation, please check your config.json"
            )
            return false
        }
        // A unionMode of zero is rejected, and every nonzero value passes.
        if (config.unionMode == 0) {
            ALogger.w(TAG, "[osdk_init]union_mode invalid, ${config.unionMode}")
            callback?.onFailed(
                -2,
                "invalid union_mode, please check your config.json"
            )
            return false
        }
        return true
    }

    fun fetchDeviceIdAndReinit(activity: Activity, callback: InitCallback?, timestamp: Long) {
        ALogger.i(TAG, "[osdk_init]fetchDeviceIdAndReinit")
        // The service arrives through a callback; on success the given callback is handed to it,
        // otherwise the callback fails with -3.
        OptionalServiceManager.getService(AppLogInitServiceTarget, object: OptionalServiceManager.ServiceCallback<IAppLogInitService> {
            override fun onSuccess(service: IAppLogInitService?) {
                initSdk(service!!)
            }

            override fun onFailed(t: Throwable?) {
                ALogger.w(TAG, "[osdk_init]fetchDeviceIdAndReinit, get IAppLogInitService failed: $t")
                callback?.onFailed(-3, "get IAppLogInitService failed: $t")
                // fetch_did uses result_type 0 on failure and 1 on success, and both are timed
                // from timestamp.
                JALDALIXMonitor.monitorEvent("fetch_did",
                    mapOf(
                        "result_type" to "0"
                    ),
                    mapOf("cost" to (System.currentTimeMillis() - timestamp).toDouble()))
                t?.let { JALDALIXMonitor.ensureNotReachHere(TAG, it.toString(), it) }
            }

            private fun initSdk(service: IAppLogInitService) {
                // Reporting the callback's result is left to the service, and the success metric
                // is sent once init has been called.
                service.init(activity, callback)
                JALDALIXMonitor.monitorEvent("fetch_did",
                    mapOf(
                        "result_type" to "1"
                    ),
                    mapOf("cost" to (System.currentTimeMillis() - timestamp).toDouble()))
            }

        })
    }


    // Init request held back until the state reaches PREPARED
    @Volatile
    private var pendingInit: PendingInit? = null

    override fun onStateChanged(state: StateManager.State) {
        // Only the change to PREPARED triggers the replay, and the field is cleared afterwards so
        // the request runs once.
        if (state == StateManager.State.PREPARED && pendingInit != null) {
            pendingInit?.let {
                GBCommonSDK.init(it.activity, it.callback)
            }
            pendingInit = null
        }
    }

    private fun realInit(activity: Activity, start: Long, callback: InitCallback?) {
        val application = activity.applicationContext as Application
        // A second call during or after channel init returns here without invoking the callback.
        if (StateManager.isInitializingAfDidGot() || StateManager.isInitialized()) {
            ALogger.i(TAG, "[osdk_init]realInit, skip for already in sate ${StateManager.getCurrentState()}")
            return
        }
        ALogger.i(TAG, "[osdk_init]realInit")
        // The state is set before any work, so a repeated init hits the early return in init.
        StateManager.changeState(StateManager.State.INITIALIZING_AF_DID_GOT)
        val did = ServiceManager.getService(IAppLogService::class.java).getDid()
        // An empty device id is not stored.
        if (!TextUtils.isEmpty(did)) {
            DeviceIdStore.updateDid(did)
        }
        // The cost here is time since the start of the whole init, taken after
        // SdkMonitorManager.init finishes.
        reportCost(start, "osdk_core_sdk_init_sdk_monitor") {
            SdkMonitorManager.init(application)
        }
        ALogger.i(TAG, "[osdk_init]before channel init")
        val initChannel = mChannelGetter("init")
        // A missing init channel sets INIT_FAIL and fails with -3.
        if (initChannel == null) {
            StateManager.changeState(StateManager.State.INIT_FAIL)
            ALogger.e(TAG, "[osdk_init]channel init error, no channel for init")
            callback?.onFailed(-3, "no channel for init")
            return
        }
        initChannel.init(activity, {
            reportCost(start, "osdk_core_sdk_init_channel_init")

            ALogger.i(TAG, "[osdk_init]channel init success")
            // Patches load only in the main process, and before INITIALIZED is set and success is
            // reported.
            if (ProcessUtils.isInMainProcess(application)) {
                PatchLoader.load()
            }
            StateManager.changeState(StateManager.State.INITIALIZED)
            callback?.onSuccess()
        }, { code, msg ->
            StateManager.changeState(StateManager.State.INIT_FAIL)
            ALogger.e(TAG, "[osdk_init]channel init error, code = $code, msg = $msg")
            callback?.onFailed(-3, msg)
        })
    }

    /**
     * Runs action first and then reports time since timestamp, not the action's own duration; for
     * example, a timestamp of 1000 and a clock of 1250 after the action give cost 250.0.
     */
    private fun reportCost(timestamp: Long, scene: String, action: (() -> Unit)? = null) {
        action?.invoke()
        JALDALIXMonitor.monitorEvent(
            scene,
            mutableMapOf(),
            mapOf("cost" to (System.currentTimeMillis() - timestamp).toDouble())
        )
    }

    /**
     * Holds the activity and callback of an init deferred until PREPARED.
     */
    class PendingInit(val activity: Activity, val callback: InitCallback?)
}
