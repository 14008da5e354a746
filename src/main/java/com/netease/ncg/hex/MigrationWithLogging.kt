/*
 * Room migration base that logs each step and delegates the work to doMigrate. Equal start and end
 * versions skip the work, and any Exception from doMigrate is logged and swallowed, so migrate
 * returns normally.
 */
package com.netease.ncg.hex

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class MigrationWithLogging(val start: Int, val end: Int) : Migration(start, end) {

    abstract fun doMigrate(db: SupportSQLiteDatabase)

    override fun migrate(database: SupportSQLiteDatabase) {
        XLogHelper.infoTagged(TAG, "try to migrate db ${database.path}, from $start, to $end ")
        if (start == end) {
            XLogHelper.warnTagged(TAG, "No Need to Migrate!")
            return
        }
        XLogHelper.infoTagged(TAG, "do migrate from $start to $end")
        try {
            doMigrate(database)
        } catch (e: Exception) {
            XLogHelper.errorStack(TAG, e)
        }
    }

    companion object {
        private const val TAG = "Migrations"
    }

}
