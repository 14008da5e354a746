/*
 * Keeps a settings DAO taken from the cache database while that database is open. Registering adds
 * the service as a DataBaseManager listener. An open of the database named "cache" that is an
 * ObjectProvider fills cacheDao, and any close clears it.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.db.AbstractDataBase
import com.netease.android.cloudgame.db.CacheDataBase

/**
 * 「云游戏设置」 Service
 */
class GameConfigService() : Plugin.PluginService, DataBaseListener {

    var cacheDao: GameSettingDao? = null

    override fun onDatabaseOpened(database: AbstractDataBase) {
        XLogHelper.infoTagged("GameConfigService", "onDataBaseOpen ${(database as CacheDataBase).name} ${database.isOpen}")
        when(database.name) {
            "cache" -> {
                if (database is ObjectProvider) {
                    cacheDao = database.getHolder()
                }
            }
        }
    }

    override fun onDatabaseClosed(database: AbstractDataBase) {
        cacheDao = null
    }

    override fun onTablesChanged(database: AbstractDataBase, tables: Set<String>) {
    }

    override fun onRegistered() {
        DataBaseManager.addListener(this)
    }
}
