/*
 * Keeps customize settings in the shared settings prefs and keeps two in-memory key lists, for
 * scan code and for screenshot, in step with the server. Each stored value sits under the key
 * group_key, so getString("cg", "scan_code") reads what KeyListParser wrote as "cg_scan_code".
 * syncAll first refills both lists from the stored text, then sends four requests whose callbacks
 * write new values and reload the lists. syncGroup and fetchSetting refresh one group or one
 * setting the same way. On failure, each request only logs.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.network.SimpleHttp
import org.json.JSONObject

object CustomizeSettingsConfig {

    @JvmStatic
    val instance: CustomizeSettingsConfig
        get() = this

    /**
     * Filled only through loadKeys, which clears the list and refills it. Both lists are shared,
     * and each sync replaces their contents.
     */
    val scanCodeKeys = mutableListOf<String>()

    val screenShotKeys = mutableListOf<String>()

    /**
     * Null when the prefs hold no value for the joined key; with group "cg" and key "screen_shot"
     * it reads "cg_screen_shot".
     */
    fun getString(group: String, key: String): String? {
        val spKey = "${group}_$key"
        return CustomizeSettings2.settingsPrefs.getString(spKey, null)
    }

    /**
     * A missing or empty value, or text such as "abc" that does not parse, gives defaultValue;
     * "1.5" gives 1.5f.
     */
    fun getFloat(group: String, key: String, defaultValue: Float): Float {
        val spValue = getString(group, key)
        return if (spValue.isNullOrEmpty()) {
            defaultValue
        } else {
            try {
                spValue.toFloat()
            } catch (e: NumberFormatException) {
                defaultValue
            }
        }
    }

    /**
     * Unlike getFloat, an empty stored text is returned as it is; only a missing key gives
     * defaultValue.
     */
    fun getStringOr(group: String, key: String, defaultValue: String): String {
        val spKey = "${group}_$key"
        return CustomizeSettings2.settingsPrefs.getString(spKey, defaultValue) ?: defaultValue
    }

    /**
     * Loading the cached lists before the requests leaves both lists filled even if the network
     * calls fail. The four requests are independent, and nothing here orders their answers.
     */
    fun syncAll() {
        val scanCodeKeysValue = getString("cg", "scan_code")
        val screenShotKeysValue = getString("cg", "screen_shot")
        loadKeys(scanCodeKeysValue, scanCodeKeys)
        loadKeys(screenShotKeysValue, screenShotKeys)
        // The stored-key names passed to KeyListParser match the getString calls above, so the
        // next start loads what this answer stored.
        val scanCodeUrl = CGService.api("/api/v2/customize-settings/cloud_camera/gamecode")
        val request1 = ListSettingsRequest(scanCodeUrl, scanCodeUrl).apply {
            responseCallback = KeyListParser("cg_scan_code", scanCodeKeys)
            failureCallback = ListRequestErrorLogger
        }
        SimpleHttp.client.send(request1)
        val screenShotUrl = CGService.api("/api/v2/customize-settings/cloud_photo/gamecode")
        val request2 = ListSettingsRequest(screenShotUrl, screenShotUrl).apply {
            responseCallback = KeyListParser("cg_screen_shot", screenShotKeys)
            failureCallback = ListRequestErrorLogger
        }
        SimpleHttp.client.send(request2)

        // The answer lands under "cloud_hm_screenshot_limit", which
        // getString("cloud_hm_screenshot", "limit") reads back.
        val screenShotLimitUrl = CGService.api("/api/v2/customize-settings/cloud_hm_screenshot/limit")
        val request3 = ScreenShotLimitRequest(screenShotLimitUrl, screenShotLimitUrl).apply {
            responseCallback = ScreenShotLimitParser
            failureCallback = ScreenShotLimitErrorLogger
        }
        SimpleHttp.client.send(request3)

        // Posts the key of each configured group in one request; CustomizeSettingsSyncCallback
        // handles the answer.
        val request4 = StringHttpRequest(CGService.api("/api/v1/group-customize-settings")).apply {
            params["groups"] = CustomizeSettings2.configGroups.map { it.key }
            responseCallback = CustomizeSettingsSyncCallback
            failureCallback = CustomizeSettingsSyncErrorLogger
        }
        SimpleHttp.client.send(request4)
    }

    /**
     * Asks for one group only; GroupSettingsParser then stores each key of that group.
     */
    fun syncGroup(group: String) {
        val request = GroupSettingsRequest(CGService.api("/api/v1/group-customize-settings")).apply {
            params["groups"] = listOf(group)
            responseCallback = GroupSettingsParser(group)
            failureCallback = GroupSettingsErrorLogger
        }
        SimpleHttp.client.send(request)
    }

    /**
     * On success, SettingCallbackAdapter takes the value out of the answer, and SettingValueSaver
     * stores it before it calls callback. On failure, the error is only logged and callback is not
     * called.
     */
    fun fetchSetting(group: String, key: String, callback: SimpleHttp.SuccessCallback<String>?) {
        val valueSaver = SettingValueSaver<String>(group, key, callback)
        val request = SettingRequest(group, key, CGService.api("/api/v2/customize-settings/%s/%s", group, key)).apply {
            successCallback = SettingCallbackAdapter(valueSaver)
            failureCallback = SettingErrorLogger(null, group, key)
        }
        SimpleHttp.client.send(request)
    }

    /**
     * Both the cached text and each server answer go through here; the list itself is changed by
     * the ScanCodeKeysLoader run through CGApp.runOnUiThread.
     */
    fun loadKeys(keysText: String?, keys: MutableList<String>) {
        CGApp.runOnUiThread(ScanCodeKeysLoader(keys, keysText))
    }
}

/**
 * Casts the answer to String, so T must be String at run time or onSuccess throws. The value is
 * stored first, then passed on.
 */
class SettingValueSaver<T>(
    private val group: String,
    private val key: String,
    private val callback: SimpleHttp.SuccessCallback<String>?
): SimpleHttp.SuccessCallback<T> {
    override fun onSuccess(resp: T) {
        val value = resp as String
        CustomizeSettings2.settingsPrefs.edit().putString("${group}_$key", value).apply()
        callback?.onSuccess(value)
    }
}

/**
 * Splits on both the ASCII comma and the full-width comma, without trimming: "a, b，c" gives "a", "
 * b", "c", and "a,,b" keeps an empty entry. Null or empty text leaves the list empty.
 */
class ScanCodeKeysLoader(
    private val keys: MutableList<String>,
    private val keysText: String?
): Runnable {
    override fun run() {
        keys.clear()
        if (!keysText.isNullOrEmpty()) {
            keysText.split(",", "，").forEach { key ->
                keys.add(key)
            }
        }
    }
}

class GroupSettingsRequest(url: String) : SimpleHttp.TypedRequest<String>(url)

object GroupSettingsErrorLogger : SimpleHttp.FailureCallback {
    override fun onFailure(errorCode: Int, msg: String?) {
        HexUtils.logFailure("syncGroupKeys failure, code ", errorCode, ", msg ", msg, "CustomizeSettingsConfig")
    }
}

/**
 * For group "cg" and the answer {"cg":{"scan_code":"x"}}, it stores "x" under "cg_scan_code". Each
 * key gets its own prefs edit.
 */
class GroupSettingsParser(private val group: String) : SimpleHttp.ResponseCallback<String> {

    override fun onResponse(response: String?) {
        try {
            val json = JSONObject(response.toString())
            // When the answer has no object under the group, the next line throws, and the catch
            // below logs it, so nothing is stored.
            val groupJson = json.optJSONObject(group)
            val groupKeys = groupJson.keys()
            while (groupKeys.hasNext()) {
                val key = groupKeys.next()
                val spKey = "${group}_$key"
                val spValue = groupJson.optString(key)
                XLogHelper.info("CustomizeSettingsConfig", "syncGroupKeys, spKey = $spKey, spValue = $spValue")
                CustomizeSettings2.settingsPrefs.edit().putString(spKey, spValue).apply()
            }
        } catch (e: Exception) {
            HexUtils.logError("syncGroupKeys parse error, ", e, "CustomizeSettingsConfig")
        }
    }
}

/** GET of one settings list, e.g. /api/v2/customize-settings/cloud_camera/gamecode. */
class ListSettingsRequest(val key: String, url: String) : SimpleHttp.GetRequest<String>(url)

/**
 * Stores a list setting under spKey and reloads keys from it. The answer is {"value": "a,b"} or
 * the bare text.
 */
class KeyListParser(private val spKey: String, private val keys: MutableList<String>) :
    SimpleHttp.ResponseCallback<String> {
    /**
     * The value is stored before the list reloads, so the cached text and the list hold the same
     * value.
     */
    override fun onResponse(response: String?) {
        val value = settingValue(response)
        CustomizeSettings2.settingsPrefs.edit().putString(spKey, value).apply()
        CustomizeSettingsConfig.loadKeys(value, keys)
    }
}

object ListRequestErrorLogger : SimpleHttp.FailureCallback {
    override fun onFailure(code: Int, msg: String?) {
        HexUtils.logFailure("sync key list failure, code ", code, ", msg ", msg, "CustomizeSettingsConfig")
    }
}

/** GET of the in-game screenshot limit. */
class ScreenShotLimitRequest(val key: String, url: String) : SimpleHttp.GetRequest<String>(url)

/** Stores the screenshot limit under "cloud_hm_screenshot_limit". */
object ScreenShotLimitParser : SimpleHttp.ResponseCallback<String> {
    override fun onResponse(response: String?) {
        CustomizeSettings2.settingsPrefs.edit().putString("cloud_hm_screenshot_limit", settingValue(response)).apply()
    }
}

object ScreenShotLimitErrorLogger : SimpleHttp.FailureCallback {
    override fun onFailure(code: Int, msg: String?) {
        HexUtils.logFailure("sync screenshot limit failure, code ", code, ", msg ", msg, "CustomizeSettingsConfig")
    }
}

/** POST whose answer is read as text. */
class StringHttpRequest(url: String) : SimpleHttp.PostRequest<String>(url)

object CustomizeSettingsSyncErrorLogger : SimpleHttp.FailureCallback {
    override fun onFailure(code: Int, msg: String?) {
        HexUtils.logFailure("syncAllGroups failure, code ", code, ", msg ", msg, "CustomizeSettingsSp")
    }
}

/** GET of one setting, /api/v2/customize-settings/<group>/<key>. */
class SettingRequest(val group: String, val key: String, url: String) : SimpleHttp.GetRequest<String>(url)

/** Hands the setting's value to the saver. */
class SettingCallbackAdapter(private val saver: SettingValueSaver<String>) : SimpleHttp.SuccessCallback<String> {
    override fun onSuccess(t: String) {
        saver.onSuccess(settingValue(t))
    }
}

/** Logs a failed setting fetch; callback, when given, gets nothing. */
class SettingErrorLogger(
    private val callback: SimpleHttp.SuccessCallback<String>?,
    private val group: String,
    private val key: String
) : SimpleHttp.FailureCallback {
    override fun onFailure(code: Int, msg: String?) {
        HexUtils.logFailure("fetch setting ${group}_$key failure, code ", code, ", msg ", msg, "CustomizeSettingsConfig")
    }
}

/** The "val" of a setting answer, or the whole text when it is not such an object. */
private fun settingValue(response: String?): String {
    // Null or empty input gives empty text. {"val":"a,b"} gives "a,b"; plain a,b fails to parse
    // and comes back whole; an object with no "val" also comes back as the whole text.
    if (response.isNullOrEmpty()) return ""
    return try {
        JSONObject(response).optString("val", response)
    } catch (e: Exception) {
        response
    }
}
