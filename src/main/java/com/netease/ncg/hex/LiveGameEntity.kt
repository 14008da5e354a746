package com.netease.ncg.hex

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** A live-room vote and whether this user has acted on it (the table VoteStatusMigration creates). */
@Entity(tableName = "table_livegame_vote_status", indices = [Index("update_time")])
class LiveGameEntity(
    @PrimaryKey
    @ColumnInfo(name = "vote_id")
    val voteId: String,

    @ColumnInfo(name = "status_flag")
    var statusFlag: Int,

    @ColumnInfo(name = "update_time")
    var updateTime: Long
)
