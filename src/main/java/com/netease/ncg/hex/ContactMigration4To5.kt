/*
 * Upgrades the contact database from schema 4 to 5 with raw SQL run inside doMigrate, which the
 * MigrationWithLogging base calls. It adds the pinyin and relation columns to the contact table
 * and indexes both. It then builds an FTS4 table over that table and creates the group system
 * notice table with its indexes. The order matters: the FTS rebuild reads from
 * table_account_contact, so it must run after the table is created.
 */
package com.netease.ncg.hex

import androidx.sqlite.db.SupportSQLiteDatabase

object ContactMigration4To5 : MigrationWithLogging(4, 5) {
    override fun doMigrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `table_account_contact` ADD `nick_pinyin` TEXT")
        // SQLite only accepts ADD COLUMN ... NOT NULL with a non-null default, so existing rows
        // get relation 0.
        database.execSQL("ALTER TABLE `table_account_contact` ADD `relation` INTEGER NOT NULL DEFAULT 0")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_table_account_contact_nick_pinyin` ON `table_account_contact` (`nick_pinyin`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_table_account_contact_relation` ON `table_account_contact` (`relation`)")
        // With content= the FTS table stores only its index and reads the column values from
        // table_account_contact by matching column names. Columns marked notindexed are kept but
        // are not searchable.
        database.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `table_fts_contact` USING FTS4(`user_id` TEXT, `yunxin_acc_id` TEXT, `nick_name` TEXT, content=`table_account_contact`, notindexed=`user_id`, notindexed=`yunxin_acc_id`)")
        // The 'rebuild' command fills the index from rows that already exist; without it, old
        // contacts would not match searches.
        database.execSQL("INSERT INTO `table_fts_contact`(`table_fts_contact`) VALUES ('rebuild')")
        database.execSQL("CREATE TABLE IF NOT EXISTS `table_group_sys_notice` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notice_type` INTEGER NOT NULL, `invitor_id` TEXT, `invitor_name` TEXT, `invited_id` TEXT, `invited_name` TEXT, `operator_id` TEXT, `operator_icon` TEXT, `operator_name` TEXT, `notice_msg` TEXT, `tid` TEXT, `notice_time` INTEGER NOT NULL, `notice_uuid` TEXT, `processed` INTEGER NOT NULL)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_table_group_sys_notice_id` ON `table_group_sys_notice` (`id`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_table_group_sys_notice_tid` ON `table_group_sys_notice` (`tid`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_table_group_sys_notice_notice_time` ON `table_group_sys_notice` (`notice_time`)")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_table_group_sys_notice_notice_uuid` ON `table_group_sys_notice` (`notice_uuid`)")
    }
}
