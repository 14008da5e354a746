/*
 * Starts the AppLog analytics SDK and, once AppLog has a device id, passes control to
 * GBCommonSDK.init with the caller's callback. init registers an IDataObserver whose callbacks
 * post to the main thread and call onDidLoaded, which uses mDidGot to do the hand-off once and
 * then detaches the observer. initAppLog builds the InitConfig with endpoint overrides and several
 * device identifiers turned off, registers the activation-parameter callback, starts AppLog and
 * then sets header info. The header map and the activation map are both built by
 * getCommonCustomParams, which merges ad attribution, fallback click ids, app and SDK versions and
 * per-plugin version keys.
 */
package com.bytedance.ttgame.tob.optional.applog.impl

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.bytedance.applog.AppLog
import com.bytedance.applog.IActiveCustomParamsCallback
import com.bytedance.applog.IDataObserver
import com.bytedance.applog.InitConfig
import com.bytedance.applog.UriConfig
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsOptionalService
import com.bytedance.ttgame.tob.common.host.base.api.utils.DebugUtils
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.common.host.framework.util.DeviceInfoUtils
import com.bytedance.ttgame.tob.common.host.framework.util.Objects
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService

import jaldalix.optional.applog.AppLogNetworkClient

import org.json.JSONException
import org.json.JSONObject

class AppLogInitService : AbsOptionalService(), IAppLogInitService {
    /**
     * Set only after AppLog.init returns in initAppLog; from then on init skips setup and either
     * fails with -3 or goes straight to GBCommonSDK.init.
     */
    private var mAppLogInited = false
    /**
     * Kept so a later init call or onDidLoaded can remove this observer from AppLog again.
     */
    private var mAppLogListener: IDataObserver? = null
    /**
     * Lets onDidLoaded run the hand-off once, although the id and config callbacks can each reach
     * it.
     */
    @Volatile
    private var mDidGot = false

    companion object {
        private const val TAG = "AppLogInitService"


        private const val TOB_URI = "https://toblog.ctobsnssdk.com"
        private const val SUCCESS_URI= "https://success.ctobsnssdk.com"
        private const val LINK_URI = "https://toblog-alink.ctobsnssdk.com"
        private const val OCEAN_URI = "https://log-api.oceanengine.com"
        /**
         * Both prefixes are used by putPluginVersions to turn plugin package names into header
         * keys.
         */
        private const val PLUGIN_PKG_NAME_PREFIX = "jaldalix.plugin."
        private const val KEY_PLUGIN_VERSION_PREFIX = "p_vc_"
        private const val ATTRIBUTION_FORMAT = "attribution_format"
        private const val CLICK_ID = "click_id"
        private const val CLICK_ID_NATURE = "click_id_nature"
        private const val X_TT_ENV = "x_tt_env"
        private const val ENVIRONMENT = "environment"
        private const val BOE = "boe"
        private const val PPE = "ppe"
        private const val ONLINE = "online"
        private const val DEFAULT_ENV = "prod"
    }

    override fun init(activity: Activity, callback: InitCallback?) {
        // On a repeat call no observer is registered, so an empty did is reported at once as -3
        // instead of being waited for.
        if (mAppLogInited) {
            if (TextUtils.isEmpty(AppLog.getDid())) {
                ALogger.w(TAG, "[osdk_init]init, AppLog has been init but did is null")
                callback?.onFailed(-3, "AppLog has been init but did is null")
            } else {
                ALogger.i(TAG, "[osdk_init]init, AppLog has been init and did not empty")
                GBCommonSDK.init(activity, callback)
            }
            return
        }
        // Removes an observer left by an earlier attempt, so that stale activity and callback
        // values cannot also reach onDidLoaded.
        mAppLogListener?.let { AppLog.removeDataObserver(it) }
        mAppLogListener = object : IDataObserver {
            override fun onIdLoaded(did: String, iid: String, ssid: String) {
                // Posting runs the did check and the GBCommonSDK.init hand-off on the main thread,
                // whatever thread AppLog calls back on.
                AppExecutors.getInstance().mainThread().execute {
                    if (!TextUtils.isEmpty(AppLog.getDid())) {
                        ALogger.i(TAG, "[osdk_init]onIdLoaded")
                        onDidLoaded(activity, callback)
                    } else {
                        ALogger.w(TAG, "[osdk_init]onIdLoaded, but AppLog.getDid() is empty")
                    }
                }
            }

            override fun onRemoteIdGet(updateDid: Boolean, olddid: String?,
                                       did: String, oldiid: String,
                                       iid: String, oldssid: String,
                                       ssid: String) {
                AppExecutors.getInstance().mainThread().execute {
                    if (!TextUtils.isEmpty(AppLog.getDid())) {
                        ALogger.i(TAG, "[osdk_init]onRemoteIdGet")
                        onDidLoaded(activity, callback)
                    } else {
                        ALogger.w(TAG, "[osdk_init]onRemoteIdGet, but AppLog.getDid() is empty")
                    }
                }
            }

            override fun onRemoteConfigGet(updateConfig: Boolean, config: JSONObject?) {
                // There is no did check here because onDidLoaded repeats it, so a config that
                // arrives before the id does nothing.
                AppExecutors.getInstance().mainThread().execute(Runnable {
                    onDidLoaded(activity, callback)
                })
            }

            override fun onAbVidsChange(vids: String, extras: String) {
            }

            override fun onRemoteAbConfigGet(updateAb: Boolean, abConfig: JSONObject) {
            }
        }
        AppLog.addDataObserver(mAppLogListener)
        initAppLog(activity)
    }

    /**
     * Hands off only when mDidGot is false and a did exists. For example, if onRemoteIdGet and
     * onRemoteConfigGet both post while a did is present, GBCommonSDK.init runs once and the
     * second call sees mDidGot true. Removing the observer stops further callbacks.
     */
    private fun onDidLoaded(activity: Activity, callback: InitCallback?) {
        if (!mDidGot && !TextUtils.isEmpty(AppLog.getDid())) {
            mDidGot = true
            mAppLogListener?.let { AppLog.removeDataObserver(it) }
            mAppLogListener = null
            ALogger.i(TAG, "[osdk_init]init success, tob did is = " + AppLog.getDid())
            GBCommonSDK.init(activity, callback)
        }
    }

    /**
     * Reads appId and channel from the core data service; a null or blank package channel falls
     * back to getDefaultChannel, so "" on a cloud device becomes "cloud_game".
     */
    private fun initAppLog(context: Context) {
        val coreDataService = ServiceManager.getService(ICoreDataService::class.java)
        val commonConfig = coreDataService?.getConfig() ?: null
        val appId = commonConfig?.appId ?: ""
        var channel = coreDataService?.getPackageChannel()
        if (channel.isNullOrBlank()) {
            channel = getDefaultChannel(coreDataService)
        }
        val initConfig = InitConfig(appId, channel)
        initConfig.setNetworkClient(AppLogNetworkClient())
        initConfig.setEnablePlay(true)

        // Device registration, activation, profile and A/B requests go to TOB_URI; event sending
        // and log settings go to OCEAN_URI; link attribution and query go to LINK_URI.
        val uriConfig = UriConfig.Builder()
            .setRegisterUri("$TOB_URI/service/2/device_register/")
            .setActiveUri("$TOB_URI/service/2/app_alert_check/")
            .setSendUris(arrayOf("$OCEAN_URI/service/2/app_log/"))
            .setProfileUri("$TOB_URI/service/2/profile/")
            .setSettingUri("$OCEAN_URI/service/2/log_settings/")
            .setAbUri("$TOB_URI/service/2/abtest_config/")
            .setALinkAttributionUri("$LINK_URI/service/2/attribution_data")
            .setALinkQueryUri("$LINK_URI/service/2/alink_data")
            .build()

        //以上地址统一配置

        initConfig.setUriConfig(uriConfig)

        initConfig.setAbEnable(true)
        initConfig.setAutoStart(true)

        // 关闭 gaid
        initConfig.setGaidEnabled(false)
        ALogger.i(TAG, "[osdk_init]initAppLog set gaid enabled false")

        // 关闭 mac 地址
        initConfig.setMacEnable(false)

        // 关闭 operatorInfo
        initConfig.setOperatorInfoEnabled(false)

        // 关闭 imei
        initConfig.setImeiEnable(false)

        // The callback rebuilds the map on each call, so device_id and unique_id carry AppLog's
        // values at that moment and not those from init time.
        AppLog.setActiveCustomParams(object: IActiveCustomParamsCallback {
            override fun getParams(): Map<String, String> {
                return genActiveCustomParams()
            }
        });
        AppLog.init(context, initConfig)
        // Runs right after AppLog.init, when AppLog.getDid may still be empty, so the header's
        // device_id can be blank.
        setHeaderInfo(context, coreDataService)
        // If an exception is thrown above, this flag stays false and a later init call repeats the
        // full setup.
        mAppLogInited = true
        ALogger.i(TAG, "[osdk_init]initAppLog end")
    }

    private fun setHeaderInfo(context: Context, coreDataService: ICoreDataService) {
        val customParams = getCommonCustomParams(coreDataService)
        // These keys have no value here but are still sent, as empty strings.
        customParams.put("device_ip", "")
        customParams.put("game_type", "")
        customParams.put("business_label", "")
        customParams.put("network_carrier", "")
        customParams.put(
            "network_type",
            DeviceInfoUtils.getNetworkType(coreDataService.getAppContext())
        )
        customParams.put("user_id", coreDataService.getUserId() ?: "")
        customParams.put("pkg_name", coreDataService.getAppContext().packageName)
        // Defaults to online/prod. BOE is checked first, so it wins over PPE when both debug
        // switches are on, and the chosen header value then comes from DebugUtils.
        var env = DEFAULT_ENV
        var environment = ONLINE
        if (DebugUtils.isBoeOpen(context)) {
            env = DebugUtils.getBoeHeader(context)
            environment = BOE
        } else if (DebugUtils.isPpeOpen(context)) {
            env = DebugUtils.getPpeHeader(context)
            environment = PPE
        }
        customParams.put(ENVIRONMENT, environment)
        customParams.put(X_TT_ENV, env)
        AppLog.setHeaderInfo(customParams)
    }

    /**
     * 激活事件的自定义参数
     */
    private fun genActiveCustomParams(): Map<String, String> {
        // Each value becomes a string and null becomes "", so attribution_format -1 is sent as
        // "-1" and is_osdk_event true as "true".
        val ret = HashMap<String, String>()

        val coreDataService = ServiceManager.getService(ICoreDataService::class.java)
        val params = getCommonCustomParams(coreDataService)
        ret.putAll(params.mapValues { it.value?.toString() ?: "" })
        ALogger.i(TAG,
            "[osdk_init]genActiveCustomParams, ticket:" + ret["ticket"] +
                ", device_id:" + ret["device_id"] + ", unique_id: " + ret["unique_id"])
        return ret
    }

    /**
     * Writes into the map that getAdAttribution returns rather than into a copy of it, and a null
     * result is replaced by a new empty map.
     */
    private fun getCommonCustomParams(coreDataService: ICoreDataService): HashMap<String, Any> {
        // 广告归因
        val adAttribution: HashMap<String, Any> =
                coreDataService.getAdAttribution() ?: HashMap<String, Any>()

        // click_id 为空时从 apk 归因的 extra 中读取
        if ((adAttribution[CLICK_ID] == null || adAttribution[CLICK_ID].toString() == "")
                && (adAttribution[CLICK_ID_NATURE] == null || adAttribution[CLICK_ID_NATURE].toString() == "")) {
            // Reached only when both click ids are missing or empty. Keys absent from "extra"
            // default to the channel fallback, and invalid JSON is logged and skipped.
            val apkAttributionOld = coreDataService.getApkAttribution()
            if (apkAttributionOld != null && apkAttributionOld.isNotEmpty()) {
                try {
                    val root = JSONObject(apkAttributionOld.trim())
                    val extra = root.optJSONObject("extra")
                    if (extra != null) {
                        adAttribution[CLICK_ID] =
                                extra.optString(CLICK_ID, getDefaultChannel(coreDataService))
                        adAttribution[CLICK_ID_NATURE] =
                                extra.optString(CLICK_ID_NATURE, getDefaultChannel(coreDataService))
                    }
                } catch (e: JSONException) {
                    ALogger.w(TAG, "[osdk_parse]parse click_id failed: ", e)
                }
            }
        }

        // attribution_format is -1 when there is no extended apk attribution, 0 when it equals the
        // plain apk attribution, and 1 when the two differ.
        val apkAttributionExtra = coreDataService.getApkAttributionEx()
        if (apkAttributionExtra == null || apkAttributionExtra.isEmpty()) {
            adAttribution[ATTRIBUTION_FORMAT] = -1
        } else {
            if (Objects.equals(coreDataService.getApkAttribution(), coreDataService.getApkAttributionEx())) {
                adAttribution[ATTRIBUTION_FORMAT] = 0
            } else {
                adAttribution[ATTRIBUTION_FORMAT] = 1
            }
        }
        // Last fallback: a click id that is still empty becomes getDefaultChannel, e.g. "osdk"
        // when not running in the cloud.
        if (adAttribution[CLICK_ID] == null || adAttribution[CLICK_ID].toString() == "") {
            adAttribution[CLICK_ID] = getDefaultChannel(coreDataService)
        }
        if (adAttribution[CLICK_ID_NATURE] == null ||
                adAttribution[CLICK_ID_NATURE].toString() == "") {
            adAttribution[CLICK_ID_NATURE] = getDefaultChannel(coreDataService)
        }

        // 包名
        val packageName = coreDataService.getAppContext().packageName
        // versionName
        val versionName = coreDataService.getAppContext().packageManager
            .getPackageInfo(packageName, 0).versionName

        adAttribution["app_id"] = coreDataService.getConfig().appId
        adAttribution["app_package"] = packageName
        adAttribution["app_version"] = versionName
        adAttribution["osdk_version"] = coreDataService.getHostVersion().first
        adAttribution["osdk_cp_version"] = coreDataService.getPluginVersion().first
        adAttribution["channel_op"] = "bsdk"
        adAttribution["channel_id"] = coreDataService.getPackageChannel()
        adAttribution["device_id"] = AppLog.getDid()
        adAttribution["unique_id"] = AppLog.getUserUniqueID()
        adAttribution["shunting"] = "bytedance_ad"
        // For type "Android_Convert" the key is left out instead of being set to false.
        if (isNeedAddIsOsdkEvent(coreDataService)) {
            adAttribution["is_osdk_event"] = true
        }

        // ticket
        adAttribution["ticket"] = coreDataService.getTicketId() ?: ""
        adAttribution["union_mode_config"] = coreDataService.getConfig().unionMode
        adAttribution["union_mode"] = coreDataService.getUnionMode()
        adAttribution["osdk_all_p_version"] = coreDataService.getAllPluginVersion()
        adAttribution["osdk_type"] = coreDataService.getOsdkType()
        adAttribution["platform_app_id"] = "3176"
        adAttribution["osdk_env"] = coreDataService.getEnv()
        adAttribution["osdk_comps"] = coreDataService.getComponents()
        // Plugin keys are written after the fixed keys, so a renamed key that equals a fixed key
        // replaces its value.
        putPluginVersions(adAttribution, coreDataService)

        // 是否 mock
        adAttribution["osdk_mock_new_user"] = DebugUtils.isMockDeviceInfo(
            coreDataService.getAppContext())
        return adAttribution
    }

    private fun isNeedAddIsOsdkEvent(coreDataService: ICoreDataService): Boolean {
        return !coreDataService.getOsdkType().equals("Android_Convert");
    }

    /**
     * Shared fallback for the channel and both click ids.
     */
    private fun getDefaultChannel(coreDataService: ICoreDataService): String {
        if (coreDataService.isRunningCloud()) {
            return "cloud_game"
        }
        return "osdk"
    }

    /**
     * add plugin version for all plugins
     */
    private fun putPluginVersions(params: MutableMap<String, Any>, coreDataService: ICoreDataService) {
        // Any exception is logged, and the map keeps the plugin keys added before the failure.
        try {
            val pluginVersions = coreDataService.getAllPluginVersion()
            if (pluginVersions != null) {
                for ((key, value) in pluginVersions) {
                    // The prefix is replaced wherever it occurs, e.g. "jaldalix.plugin.pay" becomes
                    // "p_vc_pay".
                    params.put(key.replace(PLUGIN_PKG_NAME_PREFIX, KEY_PLUGIN_VERSION_PREFIX), value)
                }
            }
        } catch (e: Exception) {
            ALogger.w(TAG, "setPluginVersions for AppLog failed: ", e)
        }
    }
}
