/*
 * Fans database lifecycle callbacks out to registered listeners on the main thread. Open, close
 * and table-change calls arrive here, update the set of open databases, and post one task per
 * listener to the main handler. A listener added after a database opened is replayed an open call
 * for each database still in the set, so a late registrant sees the same open state. Both sets are
 * guarded by the listeners lock.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.db.AbstractDataBase
import com.netease.android.cloudgame.db.CacheDataBase

object DataBaseManager : DataBaseListener {
    /**
     * Guarded together with databases by synchronized(listeners). Because this is a HashSet,
     * adding the same listener twice keeps only one entry.
     */
    val listeners = HashSet<DataBaseListener>()
    val databases = HashSet<AbstractDataBase>()

    fun addListener(callback: DataBaseListener) {
        synchronized(listeners) {
            listeners.add(callback)
            if (databases.isEmpty()) {
                return
            }
            for (dataBase in databases) {
                // The task is posted while the lock is held, but it runs later on the main thread,
                // so the callback itself runs outside this lock.
                CGApp.getMainHandler().post(RegisterOpenTask(dataBase, callback))
            }
        }
    }

    override fun onDatabaseOpened(database: AbstractDataBase) {
        // Throws ClassCastException for any AbstractDataBase that is not a CacheDataBase, before
        // the lock is taken. The two other callbacks below do the same.
        val cacheDataBase = database as CacheDataBase
        XLogHelper.infoTagged("DataBaseManager", "dataBase [cache] open")
        synchronized(listeners) {
            databases.add(cacheDataBase)
            for (listener in listeners) {
                CGApp.getMainHandler().post(OpenedTask(listener, cacheDataBase))
            }
        }
    }

    override fun onTablesChanged(database: AbstractDataBase, tables: Set<String>) {
        val cacheDataBase = database as CacheDataBase
        XLogHelper.infoTagged("DataBaseManager", "tables $tables changed, dataBase [cache]")
        synchronized(listeners) {
            for (listener in listeners) {
                CGApp.getMainHandler().post(ChangedTask(listener, cacheDataBase, tables))
            }
        }
    }

    override fun onDatabaseClosed(database: AbstractDataBase) {
        val cacheDataBase = database as CacheDataBase
        XLogHelper.infoTagged("DataBaseManager", "dataBase [cache] closed")
        synchronized(listeners) {
            // Removing the database here stops addListener from replaying an open call for it to
            // later listeners.
            databases.remove(cacheDataBase)
            for (listener in listeners) {
                CGApp.getMainHandler().post(ClosedTask(listener, cacheDataBase))
            }
        }
    }

    /**
     * Each task only captures its arguments so one callback can be posted to the main handler.
     * RegisterOpenTask differs from OpenedTask only in taking an AbstractDataBase.
     */
    class ChangedTask(
        private val listener: DataBaseListener,
        private val database: CacheDataBase,
        private val tables: Set<String>,
    ) : Runnable {
        override fun run() {
            listener.onTablesChanged(database, tables)
        }
    }

    class ClosedTask(
        private val callback: DataBaseListener,
        private val database: CacheDataBase
    ) : Runnable {
        override fun run() {
            callback.onDatabaseClosed(database)
        }
    }

    class OpenedTask(
        private val listener: DataBaseListener,
        private val database: CacheDataBase
    ) : Runnable {
        override fun run() {
            listener.onDatabaseOpened(database)
        }
    }

    class RegisterOpenTask(
        private val database: AbstractDataBase,
        private val callback: DataBaseListener
    ) : Runnable {
        override fun run() {
            callback.onDatabaseOpened(database)
        }
    }
}
