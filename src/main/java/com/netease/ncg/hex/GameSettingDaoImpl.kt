/*
 * Wraps one Room database with a lookup in table_game_config by game_code and two reusable write
 * statements, each binding game_code and the nullable confirm_detail.
 */
package com.netease.ncg.hex

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteStatement

/** The game-config table's statements, used by GameSettingDao.insertOrUpdate, and its lookup. */
class GameSettingDaoImpl(val database: RoomDatabase) : GameSettingDao() {
    /** The game's row, or null when it has none. */
    fun findByCode(code: String): GameConfig? =
        database.query("SELECT game_code, confirm_detail FROM table_game_config WHERE game_code = ?", arrayOf(code)).use {
            // Column 0 is game_code and column 1 confirm_detail; a SQL NULL detail becomes null,
            // only the first matching row is read, and use closes the cursor either way.
            if (it.moveToFirst()) GameConfig(it.getString(0), if (it.isNull(1)) null else it.getString(1)) else null
        }

    /**
     * Parameter 1 here is confirm_detail and 2 is game_code, the reverse of the insert's order.
     */
    val updateStatement: SharedSQLiteStatement = object : SharedSQLiteStatement(database) {
        override fun createQuery(): String =
            "UPDATE table_game_config SET confirm_detail = ? WHERE game_code = ?"
    }

    val insertionAdapter: EntityInsertionAdapter<GameConfig> = object : EntityInsertionAdapter<GameConfig>(database) {
        override fun createQuery(): String =
            "INSERT OR REPLACE INTO `table_game_config` (`game_code`,`confirm_detail`) VALUES (?,?)"

        override fun bind(statement: SupportSQLiteStatement, entity: GameConfig) {
            statement.bindString(1, entity.gameCode)
            val detail = entity.confirmDetail
            // A null detail is bound with bindNull, so the column stores SQL NULL.
            if (detail == null) statement.bindNull(2) else statement.bindString(2, detail)
        }
    }
}
