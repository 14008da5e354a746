/*
 * Database migration from schema version 1 to 2 that creates a push-notification table and a
 * contact table with their indexes. Every statement uses IF NOT EXISTS, so the migration can run
 * against a database that already holds these tables.
 */
package com.netease.ncg.hex

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration1To2 : MigrationWithLogging(1, 2) {
    override fun doMigrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `table_account_push_notify` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `msg_id` TEXT, `msg_content` TEXT, `msg_time` INTEGER, `msg_local_flag` INTEGER NOT NULL)")
        // Keeps one row per message id; SQLite unique indexes still allow several NULL ids.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_table_account_push_notify_msg_id` ON `table_account_push_notify` (`msg_id`)")
        // Non-unique index that speeds up lookups by the local flag column.
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_table_account_push_notify_msg_local_flag` ON `table_account_push_notify` (`msg_local_flag`)")
        database.execSQL("CREATE TABLE IF NOT EXISTS `table_account_contact` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT, `yunxin_acc_id` TEXT, `nick_name` TEXT, `avatar` TEXT)")
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_table_account_contact_user_id` ON `table_account_contact` (`user_id`)")
        // User id and the account id are unique on their own, not as a pair, so a clash on either
        // one fails the insert.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_table_account_contact_yunxin_acc_id` ON `table_account_contact` (`yunxin_acc_id`)")
    }
}
