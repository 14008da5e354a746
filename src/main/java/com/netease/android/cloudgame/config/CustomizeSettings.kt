/*
 * Fetches server-side customized settings and caches them in one SharedPreferences file per group,
 * named "cg_setting_" plus the group name. fetchSetting asks for a single key and hands the caller
 * only the "val" field of the reply. syncGroup and syncGroupWithSync download a whole group and
 * write each of its keys into that group's file. The getters read from the same files, so they
 * return stored values only after a sync has written them. Both sync paths run the caller's
 * Runnable on success, on a parse error and on a network failure.
 */
package com.netease.android.cloudgame.config

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import android.text.TextUtils
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.optStringOrDefault
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.ConfigSaveCallback
import com.netease.ncg.hex.GroupSettingsSyncRequest
import com.netease.ncg.hex.GroupSyncFailCallback
import com.netease.ncg.hex.XLogHelper
import org.json.JSONObject

object CustomizeSettings {
    private const val TAG = "CustomizeSettingsV2"

    /**
     * Mutable map from group name to key names, shared by the whole process; it is not read by the
     * sync or getter code here.
     */
    val groupKeys = hashMapOf<String, List<String>>()

    init {
        groupKeys["mini_start_game"] = listOf("ticket_resolution_enable")
    }

    /**
     * fetch setting remote with callback set
     */
    fun fetchSetting(group: String, key: String, useV1Api: Boolean = true,
                     valueCallback: SimpleHttp.ResultCallback<String>? = ConfigSaveCallback<String>(group, key, null),
                     failCallback: SimpleHttp.ErrorCallback? = null) {
        // The group and key are filled into the %s slots of the v1 or v2 path, for example group
        // "g" and key "k" give "/api/v1/customize-settings/g/k".
        val request = CustomizeSettingRequest(useV1Api, group, key,
                CGService.apiUrl(if (useV1Api)
                    "/api/v1/customize-settings/%s/%s" else "/api/v2/customize-settings/%s/%s",
                    group, key))
        request.successCallback = ValueCallback<Any>(valueCallback)
        request.failureCallback = QueryFailCallback(failCallback, group, key)
        SimpleHttp.instance.send(request)
    }

    /**
     * Adapts the raw result map to a String callback; the type parameter T is not used.
     */
    private class ValueCallback<T>(private val callback: SimpleHttp.ResultCallback<String>?)
        : SimpleHttp.ResultCallback<Any?> {
        override fun onResult(result: Any?) {
            val rsp = result as Map<String, *>
            // A reply without a "val" entry, or with a null one, reaches the caller as an empty
            // string rather than null.
            callback?.onResult(rsp["val"] as String? ?: "")
        }
    }

    private class QueryFailCallback(
            private val callback: SimpleHttp.ErrorCallback?,
            private val group: String,
            private val key: String) : SimpleHttp.ErrorCallback {
        /**
         * The caller's callback runs before the error is logged, so both happen even when the
         * caller passes no callback.
         */
        override fun onError(code: Int, errMsg: String?) {
            callback?.onError(code, errMsg)
            XLogHelper.errorTagged(TAG, "query fail, group $group, key $key," +
                        " code $code, errMsg $errMsg")
        }
    }

    /**
     * Falls back to default both when the key is missing and when getString yields null.
     */
    fun getStringOrDefault(group: String, key: String, default: String): String {
        return getPrefs(group).getString(key, default) ?: default
    }

    fun getString2(group: String, key: String): String? {
        return getPrefs(group).getString(key, null)
    }

    fun getPrefs(group: String): SharedPreferences {
        return CGApp.application.getSharedPreferences("cg_setting_$group", Context.MODE_PRIVATE)
    }

    /**
     * For example, a stored "42" gives 42, an empty or missing value gives default, and "abc" logs
     * the NumberFormatException and gives default.
     */
    fun getLong(group: String, key: String, default: Long): Long {
        val v = getString2(group, key)
        var result = if (TextUtils.isEmpty(v)) null else {
            try { v?.toLong() }
            catch(e: NumberFormatException) { XLogHelper.errorStack(TAG, e); null }
        }
        return if (result == null) default else result
    }

    fun syncGroup(group: String, callback: Runnable? = null, timeoutMs: Int = 5000) {
        val request = GroupSettingsRequest(CGService.apiUrl("/api/v1/group-customize-settings"))
        request.params["groups"] = listOf(group)
        // A zero or negative timeoutMs keeps the request's own default timeout.
        request.timeout = if (timeoutMs > 0) timeoutMs else request.timeout
        request.responseCallback = object : SimpleHttp.ResponseCallback<String> {
            override fun onResponse(data: String) {
                try {
                    val rsp = JSONObject(data.toString())
                    // Only the object stored under this group's name is used; other top-level
                    // entries in the reply are ignored.
                    rsp.optJSONObject(group)?.let { json ->
                        val editor = getPrefs(group).edit()
                        json.keys().forEach {
                            val value = json.optStringOrDefault(it, null)
                            XLogHelper.infoTagged(TAG, "syncGroupKeys, key = $it, value = $value")
                            editor.putString(it, value).apply()
                        }
                        editor.apply()
                    }
                } catch (e: Exception) {
                    XLogHelper.errorTagged(TAG, "syncGroupKeys parse error, $e")
                }
                // This runs even when parsing threw, so the caller is notified whether or not
                // anything was stored.
                CGApp.runOnUiThreadBlock { callback?.run() }
            }
        }
        request.failureCallback = SyncFailCallback(callback)
        SimpleHttp.instance.send(request)
    }

    /**
     * Runs the callback directly, without posting it to the UI thread as the success paths do.
     */
    private class SyncFailCallback(private val callback: Runnable?) : SimpleHttp.ErrorCallback {
        override fun onError(code: Int, errMsg: String?) {
            callback?.run()
            XLogHelper.errorTagged(TAG, "syncGroupKeys failure, code $code, msg $errMsg")
        }
    }

    /**
     * Uses a different request type than syncGroup, writes with commit instead of apply, and logs
     * how long the exchange took.
     */
    fun syncGroupWithSync(group: String, callback: Runnable? = null,
                          timeoutMs: Int = 5000) {
        val start = SystemClock.elapsedRealtime()
        with(GroupSettingsSyncRequest(CGService.apiUrl("/api/v1/group-customize-settings"))) {
            params["groups"] = listOf(group)
            timeout = if (timeoutMs > 0) timeoutMs else timeout
            responseCallback = object: SimpleHttp.ResponseCallback<String> {
                override fun onResponse(data: String) {
                    try {
                        JSONObject(data.toString()).optJSONObject(group)?.let { json ->
                            val editor = getPrefs(group).edit()
                            json.keys().forEach {
                                val value = json.optStringOrDefault(it, null)
                                XLogHelper.infoTagged(TAG,
                                        "syncGroupKeys, key = $it, value = $value")
                                editor.putString(it, value)
                            }
                            // commit writes to disk before returning, so the values can already be
                            // read from disk when the callback runs.
                            editor.commit()
                        }
                        // The elapsed time uses elapsedRealtime, so wall-clock changes during the
                        // request do not skew it.
                        XLogHelper.infoTagged(TAG, "syncGroupKeys time = ${SystemClock.elapsedRealtime() - start}")
                    } catch (e: Exception) {
                        XLogHelper.errorTagged(TAG, "syncGroupKeys parse error, $e")
                    }
                    CGApp.runOnUiThreadBlock { callback?.run() }
                }
            }
            failureCallback = SyncFailCallback(callback)
            SimpleHttp.instance.send(this)
        }
    }
}
