package com.netease.ncg.hex

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.netease.android.cloudgame.utils.isEqualNonEmpty
import com.netease.android.cloudgame.utils.nullToEmpty

@Entity(
    tableName = "table_account_push_notify",
    indices = [
        Index("msg_id", unique = true),
        Index("msg_local_flag")
    ]
)
class AccountPushNotify {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Int = 0

    /**
     * The unique index makes SQLite reject a second row with the same msg_id.
     */
    @ColumnInfo(name = "msg_id")//push消息id
    var msgId: String? = null

    @ColumnInfo(name = "msg_content")
    var msgContent: String? = null

    @ColumnInfo(name = "msg_time")
    var msgTime: Long? = null

    @ColumnInfo(name = "msg_local_flag")
    var msgLocalFlag: Int = 0

    override fun equals(other: Any?): Boolean {
        // Equality ignores id, content, time and flag; only msgId is compared, through
        // isEqualNonEmpty.
        val that = other as? AccountPushNotify ?: return false
        if (!isEqualNonEmpty(msgId, that.msgId)) return false
        return true
    }

    override fun toString(): String {
        return msgId.nullToEmpty()
    }
}
