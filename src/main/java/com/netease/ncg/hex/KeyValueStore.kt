/*
 * Stores per-account string values in a ConcurrentHashMap cache backed by a DAO that is set while
 * the cache database is open. Reads check the cache first and fall back to the DAO, remembering
 * misses with a sentinel. Writes need a logged-in account; they go to the cache at once and to the
 * DAO either inline or on a thread pool. Logout clears the cache and blocks writes until the next
 * login.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.db.AbstractDataBase
import com.netease.android.cloudgame.db.CacheDataBase
import com.netease.ncg.hex.Plugin.PluginService
import com.netease.ncg.hex.XLogHelper.errorTagged
import com.netease.ncg.hex.XLogHelper.infoTagged
import com.netease.ncg.hex.XLogHelper.warnTagged
import java.util.concurrent.ConcurrentHashMap

class KeyValueStore : PluginService, DataBaseListener, AccountListener {
    val TAG = "AccountKVService"

    val cache = ConcurrentHashMap<String, Any?>()
    /**
     * Marks a key the database lacked, since ConcurrentHashMap cannot hold null values.
     */
    val nullSentinel = Any()

    /**
     * Volatile so that a DAO set by a database callback is seen by reads and by writes on the
     * thread pool.
     */
    @Volatile
    var kvDao: AccountKvDao? = null

    @Volatile
    var loggedIn = false

    override fun onDatabaseClosed(database: AbstractDataBase) {
        // only the cache database is expected here, any other one fails the cast
        database as CacheDataBase
        val name = "cache"
        infoTagged(TAG, "onDataBaseClose $name ${database.isOpen}")
        if (name == "cache") {
            kvDao = null
        }
    }

    override fun onDatabaseOpened(database: AbstractDataBase) {
        // only the cache database is expected here, any other one fails the cast
        database as CacheDataBase
        val name = "cache"
        infoTagged(TAG, "onDataBaseOpen $name ${database.isOpen}")
        // The DAO is taken only when the database is an AppDatabase; otherwise kvDao keeps its old
        // value.
        if (name == "cache") {
            if (database is AppDatabase) {
                kvDao = database.accountDao
            }
        }
    }

    override fun onTablesChanged(database: AbstractDataBase, tables: Set<String>) {
    }

    override fun onRegistered() {
        PluginManager.getPlugin(UserInfoManager::class.java).registerListener(this, false)
    }

    override fun onAccountLogout() {
        loggedIn = false
        cache.clear()
    }

    fun onAccountChanged() {
    }

    override fun onAccountLogin(userId: String) {
        loggedIn = true
    }

    /**
     * A sentinel hit returns null without a database call. On a miss with a DAO, the DB result or
     * the sentinel is cached with putIfAbsent, so a value put concurrently stays in the cache,
     * though this call still returns the DB result. Without a DAO nothing is cached and null is
     * returned.
     */
    fun getCachedValue(key: String): String? {
        val value = cache[key]
        if (value != null) {
            return if (value === nullSentinel) null else value as String
        }
        val dao = kvDao
        val dbValue = dao?.findByKey(key)?.value
        if (dao != null) {
            val previous = cache.putIfAbsent(key, dbValue ?: nullSentinel)
            if (dbValue == null || previous != null) {
                infoTagged(TAG, "$key put value:$dbValue, previous value:$previous")
            }
        }
        return dbValue
    }

    /**
     * Does nothing but log when no account is logged in.
     */
    fun putValue(key: String, value: String, immediate: Boolean) {
        if (!loggedIn) {
            errorTagged(TAG, "acc not login")
            return
        }
        // the value is kept in memory even while the dao is missing
        if (kvDao == null) {
            warnTagged(TAG, "kv dao is null")
        }
        // The cache gets the value before the write, so reads see it while an async write is
        // pending or when no DAO is set.
        cache[key] = value
        if (immediate) {
            writeToDb(key, value)
        } else {
            ThreadPool.execute(Runnable { writeToDb(key, value) }, null)
        }
    }

    /**
     * Updates the row when the key exists and inserts it otherwise; with no DAO the call does
     * nothing.
     */
    fun writeToDb(key: String, value: String) {
        if (kvDao?.findByKey(key) != null) {
            kvDao?.updateValue(value, key)
        } else {
            kvDao?.insert(AccountKeyValue(key, value))
        }
    }

    /**
     * Shorthand for a synchronous write.
     */
    fun put(key: String, value: String) {
        putValue(key, value, true)
    }
}
