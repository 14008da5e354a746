package com.netease.ncg.hex

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** A request from a live-room viewer to take control of the game. */
@Entity(tableName = "table_livegame_control_request")
class LivegameControlEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long,

    @ColumnInfo(name = "user_id")
    var userId: String?,

    @ColumnInfo(name = "request_time")
    var requestTime: Long
)
