/*
 * Bootstraps the host SDK and acts as the public game API and plugin context, passing
 * channel-specific work to an IChannel that is fetched lazily from ServiceManager. prepare sets up
 * core data, privacy-gated crash and cloud reporting, performance and lifecycle dispatch, then
 * hands SdkInitHelper a channel getter and starts Zeus preparation. The Zeus callback is where the
 * state becomes PREPARED and local patches load. init reads the CommonCoreData config that prepare
 * initializes. Most getters read one field of ICoreDataService and log it. Channel-backed calls go
 * through tryReLoadRealChannel and return null or defaults while no channel exists.
 */
package com.bytedance.ttgame.tob.common.host.main

import android.app.Activity
import android.content.Context
import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.api.event.IEventReporter
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.api.service.Public
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils
import com.bytedance.ttgame.tob.common.host.main.event.EventReporter
import com.bytedance.ttgame.tob.common.plugin.api.IChannel
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import sdk.common.host.AppInitializer
import sdk.common.host.CloudInitializer
import sdk.common.host.CrashReporter
import sdk.common.host.DebugModeManager
import sdk.common.host.HumeSdk
import sdk.common.host.PatchLoader
import sdk.common.host.PerformanceService
import sdk.common.host.SdkInitHelper
import sdk.common.host.StateManager
import sdk.common.host.ZeusManager

class BaseChannel : GBCommonApi, IPluginContext {

    /**
     * Written under the lock in tryReLoadRealChannel and read outside it, so volatile lets other
     * threads see the cached channel. It stays null until ServiceManager yields an IChannel.
     */
    @Volatile
    private var realChannel: IChannel? = null

    override fun prepare(context: Context) {
        val startTime = System.currentTimeMillis()
        FrameworkInit.init(context)
        CommonCoreData.getInstance().init(context)
        // Crash and cloud setup run only after privacy consent. Otherwise the flag records that
        // this setup is still owed once consent is given.
        if (CommonCoreData.getInstance().isPrivacyAgreed) {
            CrashReporter.init(context);
            CloudInitializer.init(context);
        } else {
            CommonCoreData.getInstance().setNeedInitOnPrivacyAgreed(true);
        }
        if (CommonCoreData.getInstance().getConfig().debugMode) {
            DebugModeManager.INSTANCE.registerInterceptor()
        }

        // Every monitor event in prepare measures from the same startTime. Each cost is the total
        // elapsed milliseconds up to that checkpoint, not the time of one stage.
        JALDALIXMonitor.monitorEvent(
            "osdk_core_prepare_before_performance",
            null,
            mapOf("cost" to (System.currentTimeMillis() - startTime).toDouble())
        )
        PerformanceService.INSTANCE.init(context)
        ServiceManager.dispatchLifecycle(context, "application_create", true);

        AppInitializer.init(context);
        ALogger.i(TAG, "[osdk_init]prepare")
        // A lambda is passed instead of a channel, so each SdkInitHelper request runs a fresh
        // lookup that is tagged with its own caller name.
        SdkInitHelper.setChannelGetter { caller ->
            tryReLoadRealChannel(caller)
        }

        JALDALIXMonitor.monitorEvent(
            "osdk_core_prepare_before_zeus",
            null,
            mapOf("cost" to (System.currentTimeMillis() - startTime).toDouble())
        )

        CommonCoreData.getInstance().sendLog("game_launch", null);
        // StateManager reaches PREPARED only inside this success block. Patch loading is attempted
        // only when PatchLoader.init returns true for the current main-process check.
        ZeusManager.prepareZeus(context) {
            ALogger.i(TAG, "[osdk_init]onPrepareSuccess")
            // 再次尝试获取 realChannel的实例
            val channel = tryReLoadRealChannel("onPrepareSuccess")
            channel?.onPrepareSuccess(context)
            StateManager.changeState(StateManager.State.PREPARED)
            if (PatchLoader.init(context, ProcessUtils.isInMainProcess(context))) {
                PatchLoader.loadLocalPatch()
            }
        }
        JALDALIXMonitor.monitorEvent(
            "prepare",
            null,
            mapOf("cost" to (System.currentTimeMillis() - startTime).toDouble())
        )
        // This cost stops at the end of prepare and does not necessarily include the Zeus
        // callback.
        ALogger.i(TAG, "[osdk_init]prepare asyn end, cost: ${System.currentTimeMillis() - startTime}")

    }

    override fun init(activity: Activity, callback: InitCallback?) {
        if (CommonCoreData.getInstance().getConfig().debugMode) {
            DebugModeManager.INSTANCE.prepare(activity)
        }
        SdkInitHelper.init(activity, callback)
    }

    override fun setGameActivity(activity: Activity?) {
        CommonCoreData.getInstance().setGameActivity(activity)
    }

    override fun setUserId(userId: String) {
        CommonCoreData.getInstance().setUserId(userId)
    }

    override fun isInited(): Boolean {
        return StateManager.isInitialized()
    }

    override fun <T : IService> getService(clazz: Class<T>): T? {
        // 仅返回带 @Public 注解的 Service
        if (clazz.getAnnotation(Public::class.java) != null) {
            return ServiceManager.getService(clazz).apply {
                if(this == null) {
                    recordWhenFail(clazz)
                }
            }
        }
        return null
    }

    /**
     * Tags the failure with the service's simple name, the current state name and the app id, so
     * failed lookups can be matched to the init stage.
     */
    private fun <T> recordWhenFail(clazz: Class<T>) {
        JALDALIXMonitor.monitorEvent("osdk_core_sdk_init_get_service_fail",
            mutableMapOf(
                "service" to clazz.simpleName,
                "state" to StateManager.getCurrentState().stateName,
                "app" to CommonCoreData.getInstance().getConfig().appId
            ),
            emptyMap())
    }

    override fun getEventReporter(): IEventReporter {
        ALogger.i(TAG, "getEventReporter")
        return EventReporter
    }

    override fun getChannelVersion(): android.util.Pair<String, Int> {
        val channel = tryReLoadRealChannel("getChannelVersion")
        // With no channel resolved, callers get an empty name and version 0.
        return channel?.channelVersion ?: android.util.Pair("", 0)
    }

    override fun getNetUtils(): IPluginContext.NetUtils? {
        return tryReLoadRealChannel("getNetUtils")?.netUtils
    }

    /**
     * This getter and the ones after it read a value from ICoreDataService and log what they
     * return, for tracing.
     */
    override fun getPackageChannel(): String {
        var packageChannel =
            ServiceManager.getService(ICoreDataService::class.java).packageChannel
        ALogger.i(TAG, "getPackageChannel return: $packageChannel")
        return packageChannel
    }

    override fun getApkAttribution(): String {
        var apkAttribution =
            ServiceManager.getService(ICoreDataService::class.java).apkAttribution
        ALogger.i(TAG, "getApkAttribution return: $apkAttribution")
        return apkAttribution
    }

    override fun getHumeSDKVersion(): String {
        return HumeSdk.getVersion();
    }

    override fun getHumeChannel(): String {
        var humeChannel =
            ServiceManager.getService(ICoreDataService::class.java).humeChannel
        ALogger.i(TAG, "getHumeChannel return: $humeChannel")
        return humeChannel;
    }

    override fun getApkAttributionEx(): String {
        var apkAttributionEx =
            ServiceManager.getService(ICoreDataService::class.java).apkAttributionEx
        ALogger.i(TAG, "getApkAttributionEx: return: $apkAttributionEx")
        return apkAttributionEx
    }

    override fun getOpenExtraInfo(): String {
        var openExtraInfo =
            ServiceManager.getService(ICoreDataService::class.java).openExtraInfo
        ALogger.i(TAG, "getOpenExtraInfo return: $openExtraInfo")
        return openExtraInfo
    }

    override fun isRunningCloud(): Boolean {
        // Before initialization finishes, cloud mode is inferred from the package channel. For
        // example, "cloud_game" gives true and "default" gives false. After init, the core data
        // flag is used instead.
        val ret = if (!isInited()) {
            getPackageChannel() == "cloud_game"
        } else {
            ServiceManager.getService(ICoreDataService::class.java).isRunningCloud
        }
        ALogger.i(TAG, "isRunningCloud return: $ret")
        return ret;
    }

    override fun registerInitInterceptor(interceptor: InitInterceptor) {
        // If no channel can be resolved, the interceptor is not registered anywhere. Only the
        // lookup's error log records this.
        tryReLoadRealChannel("registerInitInterceptor")?.registerInitInterceptor(interceptor)
    }

    override fun registerInitInterceptorWithPriority(interceptor: InitInterceptor, priority: Int) {
        tryReLoadRealChannel("registerInitInterceptorWithPriority")?.registerInitInterceptorWithPriority(interceptor, priority)
    }



    /**
     * When shouldInit is true and the SDK is not initialized, this logs the state and returns null
     * without a lookup. The check outside the lock skips locking once a channel is cached. The
     * check inside the lock stops two threads from both fetching it. A null lookup is not cached,
     * so the next call retries.
     */
    private fun tryReLoadRealChannel(caller: String, shouldInit: Boolean = false) : IChannel? {
        if (shouldInit && !StateManager.isInitialized()) {
            ALogger.e(TAG, "[osdk_init]Sdk has not init, please make sure init sdk successfully, now invoke $caller, current state: ${StateManager.getCurrentState().stateName}")
            return null
        }
        if (realChannel == null) {
            synchronized(this) {
                if (realChannel == null) {
                    realChannel = ServiceManager.getService(IChannel::class.java)
                    if (realChannel == null) {
                        ALogger.e(TAG, "[osdk_init]realChannel is still none, please check plugin state, now invoke $caller")
                    }
                }
            }
        }
        return realChannel
    }

    companion object {
        private const val TAG = "BaseChannel"
    }
}
