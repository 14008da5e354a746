/*
 * Remote settings store built on the storages in RemoteConfigOptions. init keeps the options and
 * readies the main and secondary storages with the preload list. update runs each configured
 * request on the executor, records the raw body in CommonCoreData, writes every entry of
 * data.settings into the REMOTE_CONFIG_REPO repo of the main storage, raises the LuffyState flag
 * and calls that repo's listeners. The typed readers and the repo-keyed accessors use the main
 * storage alone.
 */
package sdk.common.host

import android.content.Context
import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor

/**
 * Luffy over its main storage: update() runs each settings request and stores every entry of the
 * response's data.settings under REMOTE_CONFIG_REPO, then tells that repo's listeners.
 */
internal class LuffyImpl : Luffy() {
    /**
     * Set only by init; because it is lateinit, any other member used before init throws.
     */
    private lateinit var options: RemoteConfigOptions
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<ThreadedRemoteConfigListener>>()

    /**
     * Non-null assertion: options without a mainStorage fail here on first use, not in init.
     */
    private val storage: RemoteStorage get() = options.mainStorage!!
    /**
     * With no executor given, tasks run inline, so update blocks the caller until each request
     * finishes.
     */
    private val executor: Executor get() = options.executor ?: Executor { it.run() }

    override fun init(context: Context, options: RemoteConfigOptions) {
        this.options = options
        val keys = options.preloads ?: emptyList()
        options.mainStorage?.init(context, keys, executor)
        options.secondaryStorages?.forEach { it.init(context, keys, executor) }
    }

    override fun update() {
        if (!options.enabled) return
        options.requests?.forEach { request ->
            executor.execute {
                try {
                    // A null body ends only this request's task; the other requests run in their
                    // own tasks.
                    val body = request.request() ?: return@execute
                    // The raw body is recorded before parsing, so a body with no data.settings is
                    // still kept in core data.
                    CommonCoreData.getInstance().setSettingsResponse(body)
                    val settings = JSONObject(body).optJSONObject("data")?.optJSONObject("settings") ?: return@execute
                    // Each value is stored as its toString: a nested object becomes its JSON text,
                    // 3 becomes "3" and true becomes "true"; the opt readers parse these back.
                    settings.keys().forEach { key -> storage.putString(LuffyConfig.REMOTE_CONFIG_REPO, key, settings.get(key).toString()) }
                    LuffyState.instance.flag().set(true)
                    // Listeners run on the executor thread after the store and the flag; one that
                    // throws is caught below, and the remaining listeners are skipped.
                    listeners[LuffyConfig.REMOTE_CONFIG_REPO]?.forEach { it.onUpdate() }
                } catch (t: Throwable) {
                    // Any failure, whether parsing, storing or a listener, is only logged; nothing
                    // is retried.
                    LuffyLogger.instance.warn(LuffyConfig.TAG, "update failed: $t")
                }
            }
        }
    }

    override fun registerListener(repo: String, listener: ThreadedRemoteConfigListener) {
        listeners.getOrPut(repo) { CopyOnWriteArrayList() }.add(listener)
    }

    /**
     * A missing key gives an empty object; stored text that is not a JSON object makes the
     * constructor throw JSONException.
     */
    override fun getSettings(key: String): JSONObject =
        JSONObject(storage.getString(LuffyConfig.REMOTE_CONFIG_REPO, key, "{}"))

    /**
     * The fallback applies only to a missing key; otherwise the result is true only for "true" in
     * any case, so a stored "yes" gives false.
     */
    override fun optBoolean(key: String, fallback: Boolean) = storage.getString(LuffyConfig.REMOTE_CONFIG_REPO, key, fallback.toString()).toBoolean()
    /**
     * A missing key reads as "", which toIntOrNull turns into null, as it does unparsable text
     * such as "3.5", so the fallback is returned.
     */
    override fun optInt(key: String, fallback: Int) = storage.getString(LuffyConfig.REMOTE_CONFIG_REPO, key, "").toIntOrNull() ?: fallback
    override fun optLong(key: String, fallback: Long) = storage.getString(LuffyConfig.REMOTE_CONFIG_REPO, key, "").toLongOrNull() ?: fallback
    override fun optDouble(key: String, fallback: Double) = storage.getString(LuffyConfig.REMOTE_CONFIG_REPO, key, "").toDoubleOrNull() ?: fallback
    override fun optString(key: String, fallback: String) = storage.getString(LuffyConfig.REMOTE_CONFIG_REPO, key, fallback)
    override fun getJsonObject(name: String) = getSettings(name)
    override fun getJsonArray(name: String) = JSONArray(storage.getString(LuffyConfig.REMOTE_CONFIG_REPO, name, "[]"))

    override fun contains(repo: String, key: String) = storage.contains(repo, key)
    override fun getBoolean(repo: String, key: String, defValue: Boolean) = storage.getBoolean(repo, key, defValue)
    override fun getInt(repo: String, key: String, defValue: Int) = storage.getInt(repo, key, defValue)
    override fun getLong(repo: String, key: String, defValue: Long) = storage.getLong(repo, key, defValue)
    override fun getFloat(repo: String, key: String, defaultValue: Float) = storage.getFloat(repo, key, defaultValue)
    override fun getString(repo: String, key: String, defValue: String) = storage.getString(repo, key, defValue)
    override fun getStringSet(repo: String, key: String, defaultValue: Set<String>) = storage.getStringSet(repo, key, defaultValue)
    override fun getBytes(repo: String, key: String, defaultValue: ByteArray) = storage.getBytes(repo, key, defaultValue)
    override fun getAll(repo: String) = storage.getAll(repo)
    override fun putBoolean(repo: String, key: String, value: Boolean) = storage.putBoolean(repo, key, value)
    override fun putInt(repo: String, key: String, value: Int) = storage.putInt(repo, key, value)
    override fun putLong(repo: String, key: String, value: Long) = storage.putLong(repo, key, value)
    override fun putFloat(repo: String, key: String, value: Float) = storage.putFloat(repo, key, value)
    override fun putString(repo: String, key: String, value: String) = storage.putString(repo, key, value)
    override fun putStringSet(repo: String, key: String, value: Set<String>) = storage.putStringSet(repo, key, value)
    override fun putBytes(repo: String, key: String, value: ByteArray) = storage.putBytes(repo, key, value)
    override fun remove(repo: String, key: String) = storage.remove(repo, key)
    override fun clear(repo: String) = storage.clear(repo)
}
