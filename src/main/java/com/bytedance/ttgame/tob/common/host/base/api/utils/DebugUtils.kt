/*
 * Exposes debug switches and environment headers that a debug service supplies by reflection; the
 * service class is loaded by name through the plugin service. Each getter runs init on first use,
 * and init caches every value in this object's fields, so later calls read only the cache.
 * healthDebug instead forwards a JSON object to the same service on every call.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import android.content.Context

import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import org.json.JSONObject

object DebugUtils {

    /**
     * The defaults of false and empty headers stay in force for any value that init fails to read.
     */
    private var mIsDebug = false
    private var mInit = false
    private var mIsBoeOpen = false
    private var mAttachDebugger = false
    private var mIsPpeOpen = false
    private var mBoeHeader = ""
    private var mPpeHeader = ""
    private var mockDeviceInfo = false

    @JvmStatic
    fun isDebug(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mIsDebug
    }

    @JvmStatic
    fun isBoeOpen(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mIsBoeOpen
    }

    @JvmStatic
    fun getBoeHeader(context: Context): String {
        if (!mInit) {
            init(context)
        }
        return mBoeHeader
    }

    @JvmStatic
    fun getPpeHeader(context: Context): String {
        if (!mInit) {
            init(context)
        }
        return mPpeHeader
    }

    @JvmStatic
    fun isPpeOpen(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mIsPpeOpen
    }

    @JvmStatic
    fun healthDebug(data: JSONObject) {
        // Looks the class up again on each call, and swallows any Throwable, including one from a
        // missing debug module, so the call then does nothing.
        try {
            val clazz: Class<out IService> = ServiceManager.getService(
                IPluginService::class.java
            ).loadClass("com.bytedance.ttgame.tob.optional.debug.impl.IDebugService") as Class<out IService>
            val service = ServiceManager.getService(clazz)
            clazz.getDeclaredMethod(
                "healthDebug",
                JSONObject::class.java
            )
                .invoke(service, data)
        } catch (e: Throwable) {

        }
    }

    @JvmStatic
    fun isAttachDebugger(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mAttachDebugger
    }

    @JvmStatic
    fun isMockDeviceInfo(context: Context): Boolean {
        if (!mInit) {
            init(context)
        }
        return mockDeviceInfo
    }


    private fun init(context: Context) {
        // Set before the lookup so a failed load is never retried; the getters then keep returning
        // defaults.
        mInit = true
        try {
            val clazz =
                ServiceManager.getService(
                    IPluginService::class.java
                ).loadClass("com.bytedance.ttgame.tob.optional.debug.impl.IDebugService") as Class<out IService>
            val service = ServiceManager.getService(clazz)

            // This flag only records that an instance was found; the reads below run either way.
            if (service != null) {
                mAttachDebugger = true
            }

            // Reads run in this order: if one throws, for a missing method or a failed cast,
            // fields read before it keep their new values and those after it keep their defaults.
            mIsDebug = clazz.getDeclaredMethod("isDebug", Context::class.java).invoke(service, context) as Boolean
            mIsBoeOpen = clazz.getDeclaredMethod("isBoeOpen", Context::class.java).invoke(service, context) as Boolean
            mBoeHeader = clazz.getDeclaredMethod("getBoeHeader", Context::class.java).invoke(service, context) as String
            mPpeHeader = clazz.getDeclaredMethod("getPpeHeader", Context::class.java).invoke(service, context) as String
            mIsPpeOpen = clazz.getDeclaredMethod("isPpeOpen", Context::class.java).invoke(service, context) as Boolean
            mockDeviceInfo = clazz.getDeclaredMethod("isMockDeviceInfo", Context::class.java).invoke(service, context) as Boolean
        } catch (e: Exception) {

        }

    }

}
