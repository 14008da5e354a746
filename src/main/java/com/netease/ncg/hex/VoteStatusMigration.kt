/*
 * Creates the vote status table, keyed by vote_id, with an index on update_time; IF NOT EXISTS
 * lets both statements run again without error if they already exist.
 */
package com.netease.ncg.hex

import androidx.sqlite.db.SupportSQLiteDatabase

object VoteStatusMigration : MigrationWithLogging(3, 4) {
    override fun doMigrate(database: SupportSQLiteDatabase) {
        database.execSQL("CREATE TABLE IF NOT EXISTS `table_livegame_vote_status` (`vote_id` TEXT NOT NULL, `status_flag` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`vote_id`))")
        database.execSQL("CREATE INDEX IF NOT EXISTS `index_table_livegame_vote_status_update_time` ON `table_livegame_vote_status` (`update_time`)")
    }
}
