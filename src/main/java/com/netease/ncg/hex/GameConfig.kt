/*
 * Room entity holding one row per game code, which is the primary key, with an optional
 * confirm-detail string.
 */
package com.netease.ncg.hex

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "table_game_config")
class GameConfig(
    @PrimaryKey
    @ColumnInfo(name = "game_code")
    val gameCode: String,

    @ColumnInfo(name = "confirm_detail")
    var confirmDetail: String?
)
