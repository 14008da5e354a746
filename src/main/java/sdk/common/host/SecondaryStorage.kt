/*
 * In-memory storage with the RemoteStorage contract: a concurrent map from repo names to
 * concurrent maps of keys and values, lost when the process ends. Every accessor goes through
 * repo, so touching an unknown repo, even with contains or a get, creates an empty map for it.
 */
package sdk.common.host

import android.content.Context
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor

/**
 * Luffy's secondary storage: values kept in memory for the life of the process.
 */
class SecondaryStorage : RemoteStorage {
    private val repos = ConcurrentHashMap<String, ConcurrentHashMap<String, Any>>()

    override fun init(context: Context, keys: List<String>, executor: Executor) {
        // Only creates empty maps for the preload names; the context and executor are not used.
        keys.forEach { repo(it) }
    }

    /**
     * getOrPut on a ConcurrentMap uses putIfAbsent, so callers racing on a new name end up sharing
     * one map.
     */
    private fun repo(name: String) = repos.getOrPut(name) { ConcurrentHashMap() }

    @Suppress("UNCHECKED_CAST")
    private fun <T> get(repo: String, key: String, def: T): T = (repo(repo)[key] as? T) ?: def

    override fun contains(repo: String, key: String) = repo(repo).containsKey(key)
    override fun getBoolean(repo: String, key: String, defValue: Boolean) = get(repo, key, defValue)
    override fun getInt(repo: String, key: String, defValue: Int) = get(repo, key, defValue)
    override fun getLong(repo: String, key: String, defValue: Long) = get(repo, key, defValue)
    override fun getFloat(repo: String, key: String, defaultValue: Float) = get(repo, key, defaultValue)
    override fun getString(repo: String, key: String, defValue: String) = get(repo, key, defValue)
    override fun getStringSet(repo: String, key: String, defaultValue: Set<String>) = get(repo, key, defaultValue)
    override fun getBytes(repo: String, key: String, defaultValue: ByteArray) = get(repo, key, defaultValue)
    /**
     * Returns a HashMap copy, so later puts and removes do not show in it.
     */
    override fun getAll(repo: String): Map<String, Any> = HashMap(repo(repo))
    override fun putBoolean(repo: String, key: String, value: Boolean) { repo(repo)[key] = value }
    override fun putInt(repo: String, key: String, value: Int) { repo(repo)[key] = value }
    override fun putLong(repo: String, key: String, value: Long) { repo(repo)[key] = value }
    override fun putFloat(repo: String, key: String, value: Float) { repo(repo)[key] = value }
    override fun putString(repo: String, key: String, value: String) { repo(repo)[key] = value }
    override fun putStringSet(repo: String, key: String, value: Set<String>) { repo(repo)[key] = value }
    override fun putBytes(repo: String, key: String, value: ByteArray) { repo(repo)[key] = value }
    override fun remove(repo: String, key: String) { repo(repo).remove(key) }
    override fun clear(repo: String) { repo(repo).clear() }
}
