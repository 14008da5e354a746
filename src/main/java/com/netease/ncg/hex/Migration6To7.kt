/*
 * Moves the schema from version 6 to 7 by adding the game config table, keyed by game code.
 * Running it again is harmless.
 */
package com.netease.ncg.hex

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration6To7 : MigrationWithLogging(6, 7) {
  override fun doMigrate(database: SupportSQLiteDatabase) {
    database.execSQL("CREATE TABLE IF NOT EXISTS `table_game_config` (`game_code` TEXT NOT NULL, `confirm_detail` TEXT, PRIMARY KEY(`game_code`))")
  }
}
