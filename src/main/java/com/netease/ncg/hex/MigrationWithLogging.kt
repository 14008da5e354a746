package com.netease.ncg.hex

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class MigrationWithLogging(val start: Int, val end: Int) : Migration(start, end) {

    abstract fun doMigrate(db: SupportSQLiteDatabase)

    override fun migrate(database: SupportSQLiteDatabase) {
        Logger2.infoTagged(TAG, "try to migrate db ${database.path}, from $start, to $end ")
        // Equal versions skip doMigrate.
        if (start == end) {
            Logger2.warnTagged(TAG, "No Need to Migrate!")
            return
        }
        Logger2.infoTagged(TAG, "do migrate from $start to $end")
        try {
            doMigrate(database)
        } catch (e: Exception) {
            Logger2.errorStack(TAG, e)
        }
    }

    companion object {
        private const val TAG = "Migrations"
    }

}
