/*
 * Adds a nullable text column, avatar_frame_url, to table_account_contact as the step from version
 * 2 to 3.
 */
package com.netease.ncg.hex

import androidx.sqlite.db.SupportSQLiteDatabase

object AccountContactMigration2To3 : MigrationWithLogging(2, 3) {
    override fun doMigrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `table_account_contact` ADD `avatar_frame_url` TEXT")
    }
}
