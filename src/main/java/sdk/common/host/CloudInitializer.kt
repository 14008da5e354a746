/*
 * Builds a cloud-message SDK config from host data in CommonCoreData and ApmDeviceIdHelper, then
 * hands it to SDKCloudManager. startSdk only forwards to init. The config carries a
 * CloudDynamicParams instance, which the SDK can query for user and device ids.
 */
package sdk.common.host

import android.content.Context
import com.bytedance.applog.AppLog
import com.apmplus.sdk.cloudmessage.SDKCloudManager
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil
import com.monitor.cloudmessage.config.SDKCloudInitConfig
import com.monitor.cloudmessage.config.SDKIDynamicParams

/**
 * SDK Cloud 初始化器
 */
internal object CloudInitializer {

    fun startSdk(context: Context) {
        init(context)
    }

    fun init(context: Context) {
        // The update version code here is the first element of getHostVersion, which CrashReporter
        // uses as the version name.
        val config = SDKCloudInitConfig.builder()
            .context(if (context.applicationContext == null) CommonCoreData.getInstance().appContext else context)
            .aid(234224.toString())
            .token("YOUR_APM_TOKEN")
            .channel(ApmDeviceIdHelper.getEnvironmentName(context))
            .debugMode(ApmDeviceIdHelper.isDebugEnabled(context))
            .updateVersionCode(CommonCoreData.getInstance().getHostVersion().first)
            .setDynamicParams(CloudDynamicParams())
            .build()

        SDKCloudManager.getInstance().init(config)
    }

    /**
     * SDKIDynamicParams 实现
     * 优先从 AppLog 读取 did，为空时回退 installRandomId
     */
    private class CloudDynamicParams : SDKIDynamicParams() {

        override fun getUserId(): String {
            return CommonCoreData.getInstance().userUniqueId
        }

        override fun getDid(): String? {
            val aid = 234224.toString()
            val apmDid = AppLog.getInstance(aid)?.did
            // A null or empty AppLog did falls back to installRandomId, so both results start with
            // appId and an underscore; for example, appId 100 and did abc give 100_abc.
            if (!StringUtil.isNullOrEmpty(apmDid)) {
                return CommonCoreData.getInstance().config.appId + "_" + apmDid
            }
            return CommonCoreData.getInstance().config.appId + "_" + CommonCoreData.getInstance().installRandomId
        }
    }
}
