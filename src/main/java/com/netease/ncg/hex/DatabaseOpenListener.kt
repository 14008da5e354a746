package com.netease.ncg.hex

import com.netease.android.cloudgame.db.AbstractDataBase
import com.netease.android.cloudgame.db.CacheDataBase

/**
 * Reacts to database open events by calling onOpened on databases that implement
 * OpenAwareDataBase, and ignores close and table-change events.
 */
class DatabaseOpenListener : Plugin.PluginService, DataBaseListener {

    private val tag = "PushNotifyService"

    override fun onRegistered() {}

    override fun onDatabaseOpened(database: AbstractDataBase) {
        // The cast throws ClassCastException for any database that is not a CacheDataBase; when it
        // succeeds, dbName is "cache".
        val dbName = (database as CacheDataBase).let { "cache" }
        XLogHelper.infoTagged(tag, "onDataBaseOpen $dbName ${database.isOpen}")

        if (dbName != "cache") {
            return
        }
        if (database is OpenAwareDataBase) {
            database.onOpened()
        }
    }

    override fun onDatabaseClosed(database: AbstractDataBase) {
    }

    override fun onTablesChanged(database: AbstractDataBase, tables: Set<String>) {
    }
}
