/*
 * Passes Room invalidation notices for the watched cache tables on to DataBaseManager, together
 * with the owning database. The notice is posted through CGApp.mainHandler instead of being
 * handled on the tracker's calling thread.
 */
package com.netease.ncg.hex

import androidx.room.InvalidationTracker
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.db.CacheDataBase

class CacheTableObserver(private val database: CacheDataBase, tables: Array<String>) : InvalidationTracker.Observer(tables){

    override fun onInvalidated(tables: Set<String>) {
        CGApp.mainHandler.post{
            DataBaseManager.onTablesChanged(database, tables)
        }
    }

}
