/*
 * Moves the database from version 5 to 6 by removing the contact full-text table and its four
 * content-sync triggers; IF EXISTS lets each statement pass when that object is already gone.
 */
package com.netease.ncg.hex

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration5To6 : MigrationWithLogging(5, 6) {
    override fun doMigrate(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TRIGGER IF EXISTS `room_fts_content_sync_table_fts_contact_BEFORE_UPDATE`")
        database.execSQL("DROP TRIGGER IF EXISTS `room_fts_content_sync_table_fts_contact_BEFORE_DELETE`")
        database.execSQL("DROP TRIGGER IF EXISTS `room_fts_content_sync_table_fts_contact_AFTER_UPDATE`")
        database.execSQL("DROP TRIGGER IF EXISTS `room_fts_content_sync_table_fts_contact_AFTER_INSERT`")
        database.execSQL("DROP TABLE IF EXISTS `table_fts_contact`")
    }
}
