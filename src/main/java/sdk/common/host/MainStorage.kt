/*
 * Settings storage on SharedPreferences, with one private preferences file per repo. Each accessor
 * opens that file by name and reads or edits one key. Byte arrays are kept as Base64 strings. init
 * must run before any accessor, because it sets the context.
 */
package sdk.common.host

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.util.concurrent.Executor

/**
 * Luffy's main storage: one SharedPreferences file per repo.
 */
class MainStorage : RemoteStorage {
    private lateinit var context: Context

    override fun init(context: Context, keys: List<String>, executor: Executor) {
        // Keeps the application context, so a passed Activity is not held; falls back to the given
        // context when that is null.
        this.context = context.applicationContext ?: context
        // The preload keys are repo names here; reading all on the executor makes each file load
        // there instead of on its first caller.
        keys.forEach { repo -> executor.execute { prefs(repo).all } }
    }

    /**
     * Repo "abc" lives in the file luffy_abc.
     */
    private fun prefs(repo: String): SharedPreferences = context.getSharedPreferences("luffy_$repo", Context.MODE_PRIVATE)

    override fun contains(repo: String, key: String) = prefs(repo).contains(key)
    override fun getBoolean(repo: String, key: String, defValue: Boolean) = prefs(repo).getBoolean(key, defValue)
    override fun getInt(repo: String, key: String, defValue: Int) = prefs(repo).getInt(key, defValue)
    override fun getLong(repo: String, key: String, defValue: Long) = prefs(repo).getLong(key, defValue)
    override fun getFloat(repo: String, key: String, defaultValue: Float) = prefs(repo).getFloat(key, defaultValue)
    override fun getString(repo: String, key: String, defValue: String) = prefs(repo).getString(key, defValue) ?: defValue
    override fun getStringSet(repo: String, key: String, defaultValue: Set<String>): Set<String> =
        prefs(repo).getStringSet(key, defaultValue) ?: defaultValue
    override fun getBytes(repo: String, key: String, defaultValue: ByteArray): ByteArray =
        prefs(repo).getString(key, null)?.let { Base64.decode(it, Base64.NO_WRAP) } ?: defaultValue
    /**
     * Null values are dropped so that the result fits Map<String, Any>.
     */
    override fun getAll(repo: String): Map<String, Any> = prefs(repo).all.filterValues { it != null }.mapValues { it.value!! }
    /**
     * apply updates memory at once and writes the file in the background.
     */
    override fun putBoolean(repo: String, key: String, value: Boolean) = prefs(repo).edit().putBoolean(key, value).apply()
    override fun putInt(repo: String, key: String, value: Int) = prefs(repo).edit().putInt(key, value).apply()
    override fun putLong(repo: String, key: String, value: Long) = prefs(repo).edit().putLong(key, value).apply()
    override fun putFloat(repo: String, key: String, value: Float) = prefs(repo).edit().putFloat(key, value).apply()
    override fun putString(repo: String, key: String, value: String) = prefs(repo).edit().putString(key, value).apply()
    override fun putStringSet(repo: String, key: String, value: Set<String>) = prefs(repo).edit().putStringSet(key, value).apply()
    override fun putBytes(repo: String, key: String, value: ByteArray) =
        prefs(repo).edit().putString(key, Base64.encodeToString(value, Base64.NO_WRAP)).apply()
    override fun remove(repo: String, key: String) = prefs(repo).edit().remove(key).apply()
    override fun clear(repo: String) = prefs(repo).edit().clear().apply()
}
