/*
 * Exposes the host SDK's shared data and helpers through ICoreDataService by forwarding each call,
 * mostly to the object returned by CommonCoreData.getInstance() (context, config, versions, user
 * ids, logging, cloud flags), to ComponentSwitchConfig for feature switches, to ApkChannelUtils
 * for channel and attribution strings, and to ApmDeviceIdHelper for the debug check. Every method
 * first asks Robust's PatchProxy whether a patch wants the call, and a non-null result
 * short-circuits the method. The forwarding code therefore only runs when no patch answers.
 * Besides the static changeQuickRedirect the class keeps no fields, so values written by setters
 * live in CommonCoreData and are what later getters read back.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.core

import android.app.Activity
import android.content.Context
import android.util.Pair

import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import sdk.common.host.ApkChannelUtils
import sdk.common.host.ApmDeviceIdHelper
import sdk.common.host.ComponentSwitchConfig

import java.util.HashMap

import org.json.JSONObject

class CoreDataService : ICoreDataService {
    override fun getAppContext(): Context {
            // The empty array is the argument list handed to the patch: methods with parameters
            // pass them in declaration order, and each method passes its own distinct string
            // constant alongside.
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "5cbaf503dd8577a637bb7965a9c3a90f")
            if (proxy != null) {
                // The patch's result is cast to Context without a check; a result of any other
                // type throws ClassCastException here instead of falling back to CommonCoreData.
                return proxy.result as Context
            }
            // The context is read from CommonCoreData on every call, not cached in this class, so
            // it reflects whatever that instance currently holds.
            val instance = CommonCoreData.getInstance()
            val appContext = instance.appContext
            return appContext
        }

    override fun getConfig(): CommonConfig {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "fc9570c320f803cce7453cdff2d9dfba")
            if (proxy != null) {
                return proxy.result as CommonConfig
            }
            val instance = CommonCoreData.getInstance()
            // The config is returned as stored; getOsdkType below still null-checks the same value
            // before using it.
            val config = instance.config
            return config
        }

    override fun isPluginSdk(): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "227f0c4f2f3a05f4912d1cead08bda86")
            if (proxy != null) {
                return proxy.result as Boolean
            }
            val instance = CommonCoreData.getInstance()
            return instance.isPluginSdk
        }

    /**
     * This is android.util.Pair, not Kotlin's Pair, so callers read its first and second fields
     * rather than destructuring it.
     */
    override fun getHostVersion(): Pair<String, Int> {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "6630c34ec07d972ecf397edcdeaa09ae")
            if (proxy != null) {
                // Only the Pair type is checked at runtime; the String and Int element types of a
                // patched result are not verified by this cast.
                return proxy.result as Pair<String, Int>
            }
            val instance = CommonCoreData.getInstance()
            val hostVersion = instance.hostVersion
            return hostVersion
        }

    override fun getPluginVersion(): Pair<String, Int> {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "bb3ff2ebd4038702a1454144d0174009")
            if (proxy != null) {
                return proxy.result as Pair<String, Int>
            }
            val instance = CommonCoreData.getInstance()
            val pluginVersion = instance.pluginVersion
            return pluginVersion
        }

    override fun getAllPluginVersion(): Map<String, Int> {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "fb887fa72201454b851f7973f47586bc")
            if (proxy != null) {
                // Unchecked generic cast: a patched result only has to be a Map, whatever its key
                // and value types are.
                return proxy.result as Map<String, Int>
            }
            val instance = CommonCoreData.getInstance()
            val allPluginVersion = instance.allPluginVersion
            return allPluginVersion
        }

    override fun getSessionValue(): String? {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "90b3cfc4437c8ecb70cbd7e39339e849")
            // The same redirect check written as a single expression; both a patched result and
            // the stored session value may be null.
            return if (proxy != null) {
                proxy.result as String?
            } else CommonCoreData.getInstance().sessionValue
        }

    override fun getUserId(): String? {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "50397bfd46c955505a19c9ce3aab5003")
        if (proxy != null) {
            return proxy.result as String?
        }
        return CommonCoreData.getInstance().userId
    }

    /**
     * Void methods return right after a non-null proxy result, so when a patch handles the call
     * CommonCoreData's value is left unchanged.
     */
    override fun setUserId(userId: String?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(userId), this, changeQuickRedirect, false, "3e9afc6e7ffa38c0111c11633d89fe4a")
        if (proxy != null) {
            return
        }
        // Stores the value as given, including null; getUserId returns it afterwards unless a
        // patch intercepts that call.
        CommonCoreData.getInstance().userId = userId
    }

    override fun getGameActivity(): Activity? {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "8ec71058e40517e989e2a43934e1fcac")
            if (proxy != null) {
                // Nullable result: no game activity may be stored, and callers must handle null.
                return proxy.result as Activity?
            }
            val instance = CommonCoreData.getInstance()
            val gameActivity = instance.gameActivity
            return gameActivity
        }

    override fun getShareSwitch(): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "489bad787e0a41acc0bfbd1a31ac160f")
            if (proxy != null) {
                return proxy.result as Boolean
            }
            // loadConfig() runs on every switch query, so each answer reflects what it returns at
            // that moment rather than a value kept here.
            return ComponentSwitchConfig.loadConfig().awemeShareEnable
        }

    override fun getAwemeAuthSwitch(): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "daab8af3d93c310e1a00bc38f5485f28")
            if (proxy != null) {
                return proxy.result as Boolean
            }
            return ComponentSwitchConfig.loadConfig().awemeAuthEnable
        }

    override fun getScreenSwitch(): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "ecd55359e769505aede2c4e589180b2f")
            if (proxy != null) {
                return proxy.result as Boolean
            }
            // appContext resolves to this class's getAppContext(), so the context lookup passes
            // through its own patch check as well.
            return ComponentSwitchConfig.loadConfig().isScreenCapEnabled(appContext)
        }

    override fun getVideoEditSwitch(): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "cf1c127c1a837c7e28fcd88aa981362b")
            if (proxy != null) {
                return proxy.result as Boolean
            }
            return ComponentSwitchConfig.loadConfig().isVideoEditEnabled(appContext)
        }

    override fun getAdFeatureSwitch(): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "3a01c0bba35121664aab1a112982620c")
            if (proxy != null) {
                return proxy.result as Boolean
            }
            return ComponentSwitchConfig.loadConfig().adFeatureEnable
        }

    override fun sendLog(addPrefix: Boolean, event: String?, eventParams: JSONObject?) {
        // Boolean arguments are packed as a Byte, 1 for true and 0 for false, in the array handed
        // to the patch; sendLogWithCache, setRunningCloud and setCloudTest do the same.
        val proxy = PatchProxy.proxy(arrayOf<Any?>((if (addPrefix) 1 else 0).toByte(), event, eventParams), this, changeQuickRedirect, false, "93dfefece7367f388938991fb172e95c")
        if (proxy != null) {
            return
        }

        CommonCoreData.getInstance().sendLog(addPrefix, event, eventParams)
    }

    /**
     * Overload without addPrefix; it calls CommonCoreData's two-argument sendLog, so any default
     * for the prefix is chosen there, not here.
     */
    override fun sendLog(event: String?, eventParams: JSONObject?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(event, eventParams), this, changeQuickRedirect, false, "5120d5cd514d6311ccaa72697e195728")
        if (proxy != null) {
            return
        }

        CommonCoreData.getInstance().sendLog(event, eventParams)
    }

    /**
     * asyn is forwarded unchanged; how the cached or asynchronous send behaves is decided inside
     * CommonCoreData.
     */
    override fun sendLogWithCache(event: String?, eventParams: JSONObject?, asyn: Boolean) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(event, eventParams, (if (asyn) 1 else 0).toByte()), this, changeQuickRedirect, false, "4197e6a2384a8660da68cfaf0fa86a86")
        if (proxy != null) {
            return
        }
        CommonCoreData.getInstance().sendLogWithCache(event, eventParams, asyn)
    }

    /**
     * The map reference, or null, is passed straight through; this method neither copies nor
     * validates it.
     */
    override fun addEventExternalParams(externalParams: HashMap<String, Any>?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(externalParams), this, changeQuickRedirect, false, "baf8c1411c3c03c4f5d596aaf8737c20")
        if (proxy != null) {
            return
        }
        CommonCoreData.getInstance().addEventExternalParams(externalParams)
    }

    /**
     * Key and value are forwarded unchanged, including nulls, to CommonCoreData's single-entry
     * variant.
     */
    override fun addEventExternalParam(key: String?, value: Any?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(key, value), this, changeQuickRedirect, false, "7fef3440883fd7247c23d5a323bace99")
        if (proxy != null) {
            return
        }
        CommonCoreData.getInstance().addEventExternalParam(key, value)
    }

    override fun getUnionMode(): Int {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "b988089719bd19f69a7e4142aea8c912")
            if (proxy != null) {
                return proxy.result as Int
            }
            val instance = CommonCoreData.getInstance()
            // This reads CommonCoreData's own unionMode; getOsdkType below derives its fallback
            // from config.unionMode instead.
            val unionMode = instance.unionMode
            return unionMode
        }

    override fun getOsdkType(): String {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "31bd722dbd53553345f2faef1f1b34f1")
            if (proxy != null) {
                return proxy.result as String
            }
            val instance = CommonCoreData.getInstance()
            val config = instance.config
            // Guards against a missing config before reading osdkType; a null config skips
            // straight to the union-mode fallback.
            if (config != null) {
                val osdkType = config.osdkType
                // A non-empty configured osdkType wins; an empty string falls through to the
                // union-mode mapping exactly as null does.
                if (osdkType != null && osdkType.isNotEmpty()) {
                    return osdkType
                }
            }

            // No explicit type configured: derive it from the union mode
            return when (config?.unionMode) {
                // Example: with osdkType null, unionMode 0 or 1 gives "Android_Merge" and 2 gives
                // "Android_Official"; unionMode 5, or a null config making the subject null, gives
                // "Android_Else".
                0, 1 -> "Android_Merge"
                2 -> "Android_Official"
                else -> "Android_Else"
            }
        }

    override fun getPackageChannel(): String {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "e7ef93b26c2cd45e3f941d2fe8b7bf80")
            if (proxy != null) {
                return proxy.result as String
            }
            // Declared non-null: whatever ApkChannelUtils returns is passed on without any
            // fallback value.
            return ApkChannelUtils.getChannelFromApk()
        }

    override fun getApkAttribution(): String? {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "29bcf733bb3ac2d3ea67c052268b46be")
            if (proxy != null) {
                return proxy.result as String?
            }
            // The attribution getters below each forward to the matching ApkChannelUtils method
            // and may return null.
            return ApkChannelUtils.getApkAttribution()
        }

    override fun getHumeChannel(): String? {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "c0c80590beaca64633d2284d670ffda9")
            if (proxy != null) {
                return proxy.result as String?
            }
            return ApkChannelUtils.getHumeChannel()
        }

    override fun getApkAttributionEx(): String? {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "d5b2b67ada5bdaa9d788a3765e03c2e8")
            if (proxy != null) {
                return proxy.result as String?
            }
            return ApkChannelUtils.getApkAttributionEx()
        }

    override fun getOpenExtraInfo(): String? {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "9b2069ece1385248ac1472a0c3f89b65")
            if (proxy != null) {
                return proxy.result as String?
            }
            return ApkChannelUtils.getOpenExtraInfo()
        }

    override fun getTraceId(): String? {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "adcb937bfa2b9d48bdaeaa2190b6084c")
            if (proxy != null) {
                return proxy.result as String?
            }
            return ApkChannelUtils.getTraceId()
        }

    override fun getTicketId(): String {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "f215c64ef643478aaeed9e144b02154a")
            if (proxy != null) {
                // Cast to non-null String: a patch returning null makes this cast throw instead of
                // returning null.
                return proxy.result as String
            }
            return ApkChannelUtils.getTicketId()
        }

    override fun getAdAttribution(): HashMap<String, Any?> {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "e7db1811b8928c364f8dd88ecac2f756")
            if (proxy != null) {
                // Unchecked cast: a patched result only has to be a HashMap, whatever its entry
                // types.
                return proxy.result as HashMap<String, Any?>
            }
            return ApkChannelUtils.getAdAttribution()
        }

    override fun isDebugMode(): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "75ca1374acce08a1f16f36303fb47c50")
            if (proxy != null) {
                return proxy.result as Boolean
            }
            // The debug flag is computed by ApmDeviceIdHelper from the application context
            // obtained through getAppContext().
            return ApmDeviceIdHelper.isDebugEnabled(appContext)
        }

    override fun addDebugInfo(key: String, value: String) {
        // Both arguments are non-null here, so the patch argument array is typed Array<Any> rather
        // than Array<Any?>.
        val proxy = PatchProxy.proxy(arrayOf<Any>(key, value), this, changeQuickRedirect, false, "2d3d6764a21ef27dae0fec39fe033c13")
        if (proxy != null) {
            return
        }
        // Forwarded to CommonCoreData.addDebugInfoParam; storage and handling of duplicate keys
        // happen there.
        CommonCoreData.getInstance().addDebugInfoParam(key, value)
    }

    override fun getSettingsResponse(): String? {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "3103240cfb2e6ce269a688a55997d191")
        if (proxy != null) {
            return proxy.result as String?
        }
        val instance = CommonCoreData.getInstance()
        // Returned as stored and may be null.
        return instance.settingsResponse
    }

    override fun isPrivacyAgreed(): Boolean {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "50f73d09f638c98be3388e95b08b74c7")
        if (proxy != null) {
            return proxy.result as Boolean
        }
        val instance = CommonCoreData.getInstance()
        return instance.isPrivacyAgreed()
    }

    override fun setUserUniqueId(userUniqueId: String?) {
        val proxy = PatchProxy.proxy(arrayOf<Any?>(userUniqueId), this, changeQuickRedirect, false, "046f0f6083f4d889a5ad4168b2dceb97")
        if (proxy != null) {
            return
        }
        val instance = CommonCoreData.getInstance()
        // Accepts null and hands it to CommonCoreData unchanged; getUserUniqueId below still
        // declares a non-null String.
        instance.setUserUniqueId(userUniqueId)
    }

    override fun getUserUniqueId(): String {
        val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "1a745468f01e5235a22e0f80db404200")
        if (proxy != null) {
            // A patched result must be a non-null String or this cast throws.
            return proxy.result as String
        }
        val instance = CommonCoreData.getInstance()
        return instance.userUniqueId
    }

    override fun isRunningCloud(): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "c11fc44c96cee9929471ae359e27383f")
            if (proxy != null) {
                return proxy.result as Boolean
            }
            val instance = CommonCoreData.getInstance()
            return instance.isRunningCloud
        }

    override fun setRunningCloud(runningCloud: Boolean) {
            // The flag travels to the patch as a Byte and to CommonCoreData as the original
            // Boolean.
            val proxy = PatchProxy.proxy(arrayOf<Any>((if (runningCloud) 1 else 0).toByte()), this, changeQuickRedirect, false, "81a4854177f4e69e3cc4aaa975657562")
            if (proxy != null) {
                return
            }
            val instance = CommonCoreData.getInstance()
            instance.setRunningCloud(runningCloud)
        }
    override fun isCloudTest(): Boolean {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "82dcc1621ee5550c2b21da7270690ca7")
            if (proxy != null) {
                return proxy.result as Boolean
            }
            val instance = CommonCoreData.getInstance()
            // Read from CommonCoreData on each call, so it reflects the latest setCloudTest value
            // unless a patch answers.
            return instance.isCloudTest
        }

    override fun setCloudTest(cloudTest: Boolean) {
            val proxy = PatchProxy.proxy(arrayOf<Any>((if (cloudTest) 1 else 0).toByte()), this, changeQuickRedirect, false, "fb48533b2f3b978e3e76f113cd773acf")
            if (proxy != null) {
                return
            }
            val instance = CommonCoreData.getInstance()
            instance.setCloudTest(cloudTest)
        }
    override fun getEnv(): String {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "18e94dfecf90faa67e430c57c7268ba3")
            if (proxy != null) {
                return proxy.result as String
            }
            val instance = CommonCoreData.getInstance()
            // Returned as stored, with no default applied in this class.
            return instance.env
        }
    override fun getComponents(): String {
            val proxy = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, "e70891f2f3312aa45e2bd40ee779107e")
            if (proxy != null) {
                return proxy.result as String
            }
            val instance = CommonCoreData.getInstance()
            // Like getEnv, returned directly from CommonCoreData with no default or
            // transformation.
            return instance.components
        }

    companion object {
        // Hot-patch hook: a non-null proxy result means the call was handled by a patch
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
