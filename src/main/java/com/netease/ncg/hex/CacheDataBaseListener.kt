package com.netease.ncg.hex

import com.netease.android.cloudgame.db.AbstractDataBase
import com.netease.android.cloudgame.db.CacheDataBase

/**
 * 「云游戏设置」 Service
 */
class CacheDataBaseListener() : PluginService, DataBaseListener {

    var cacheDao: GameSettingDao? = null

    override fun onDatabaseOpened(database: AbstractDataBase) {
        // The name is read only to pick the "cache" database; every other name leaves cacheDao
        // unchanged.
        XLogHelper.infoTagged("GameConfigService", "onDataBaseOpen ${(database as CacheDataBase).getDatabaseName()} ${database.isOpen}")
        when(database.getDatabaseName()) {
            "cache" -> {
                if (database is ObjectProvider<*>) {
                    // The dao is taken only when the "cache" database is also an ObjectProvider.
                    cacheDao = (database as ObjectProvider<GameSettingDao?>).getHolder()
                }
            }
        }
    }

    override fun onDatabaseClosed(database: AbstractDataBase) {
        // Any closed database clears the dao, whichever one it is.
        cacheDao = null
    }

    override fun onTablesChanged(database: AbstractDataBase, tables: MutableSet<String>) {
    }

    override fun onRegistered() {
        // onDatabaseOpened only fires after registration, so cacheDao stays null until then.
        DataBaseManager.getInstance().addListener(this)
    }
}
