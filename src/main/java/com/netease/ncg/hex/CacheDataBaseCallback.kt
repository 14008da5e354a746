/*
 * Room callback for the cache database that logs create, open and destructive migration. On open
 * it posts a task to the main thread, which hands the database instance to DataBaseManager so that
 * its listeners learn it is open.
 */
package com.netease.ncg.hex

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.db.CacheDataBase

/**
 * [CacheDataBase] 打开回调
 */
class CacheDataBaseCallback : RoomDatabase.Callback() {
    /**
     * Carries the instance to the main thread, where DataBaseManager is notified.
     */
    class CacheDataBaseOpenTask(val base: CacheDataBase) :
        Runnable {
        override fun run() {
            DataBaseManager.onDatabaseOpened(base)
        }
    }

    /**
     *  通知监听器数据库打开
     */
    override fun onOpen(db: SupportSQLiteDatabase) {
        super.onOpen(db)
        XLogHelper.infoTagged(
            "CacheDataBase",
            "onOpen ${db.path} ${CacheDataBase.instance}"
        )
        // Nothing is posted while the instance is still null, so listeners would not hear of this
        // open.
        CacheDataBase.instance
            ?.let { CacheDataBaseOpenTask(it) }
            ?.let { CGApp.mainHandler.post(it) }
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        XLogHelper.infoTagged(
            "CacheDataBase",
            "onCreate ${db.path}"
        )
    }

    override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
        super.onDestructiveMigration(db)
        XLogHelper.infoTagged(
            "CacheDataBase",
            "onDestructiveMigration ${db.path}"
        )
    }
}
