package com.netease.ncg.hex

import com.netease.android.cloudgame.db.AbstractDataBase

/** Told when the per-user database opens, changes or closes. */
interface DataBaseListener {
    fun onDatabaseOpened(database: AbstractDataBase)
    fun onTablesChanged(database: AbstractDataBase, tables: Set<String>)
    fun onDatabaseClosed(database: AbstractDataBase)
}
