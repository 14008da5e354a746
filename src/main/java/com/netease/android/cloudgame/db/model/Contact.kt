/*
 * Maps one contact of the account to a row of table_account_contact and passes it between
 * components as a Parcelable. The parcel constructor and writeToParcel must handle the same fields
 * in the same order. Two contacts count as equal when they are the same object or when either
 * their user ids or their yunxin ids match through isEqualNonEmpty.
 */
package com.netease.android.cloudgame.db.model

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.netease.android.cloudgame.utils.isEqualNonEmpty
import kotlin.jvm.JvmField

/**
 * The unique indexes allow at most one row per user_id and one per yunxin_acc_id; relation and
 * nick_pinyin are indexed for lookups.
 */
@Entity(
    tableName = "table_account_contact", indices = arrayOf(
        Index(value = arrayOf("user_id"), unique = true),
        Index(value = arrayOf("yunxin_acc_id"), unique = true),
        Index("relation"),
        Index("nick_pinyin")
    )
)
class Contact() : Parcelable {

    // Left at 0, Room assigns a new id on insert.
    @JvmField
    @PrimaryKey(autoGenerate = true)
    var rowId = 0L

    @JvmField
    @ColumnInfo(name = "user_id")
    var userId: String? = null

    @JvmField
    @ColumnInfo(name = "yunxin_acc_id")
    var yunxinAccId: String? = null

    @JvmField
    @ColumnInfo(name = "nick_name")
    var nickName: String? = null

    @JvmField
    @ColumnInfo(name = "avatar")
    var avatar: String? = null

    @JvmField
    @ColumnInfo(name = "avatar_frame_url")
    var avatarFrameUrl: String? = null

    @JvmField
    @ColumnInfo(name = "nick_pinyin")
    var nickPinyin: String? = null

    @JvmField
    @ColumnInfo(name = "relation")
    var relation: Int = 0

    @JvmField
    @ColumnInfo(name = "update_time")
    var updateTime: Long = 0

    // Reads must follow the order writeToParcel uses: long, six strings, int, long. A change on
    // one side only shifts every later field.
    constructor(parcel: Parcel) : this() {
        rowId = parcel.readLong()
        userId = parcel.readString()
        yunxinAccId = parcel.readString()
        nickName = parcel.readString()
        avatar = parcel.readString()
        avatarFrameUrl = parcel.readString()
        nickPinyin = parcel.readString()
        relation = parcel.readInt()
        updateTime = parcel.readLong()
    }

    // The other object is cast with as?, so a non-Contact gives null ids and only the identity
    // check can succeed.
    override fun equals(other: Any?): Boolean {
        return this === other
                || isEqualNonEmpty(userId, (other as? Contact)?.userId)
                || isEqualNonEmpty(yunxinAccId, (other as? Contact)?.yunxinAccId)
    }

    // Either id alone can make two contacts equal, so no field-based hash stays consistent with equals.
    override fun hashCode(): Int {
        return 0
    }

    // rowId and updateTime are left out of this text.
    override fun toString(): String {
        return StringBuilder().append("user_id:").append(userId)
                .append(", yunxin_id:").append(yunxinAccId)
                .append(", nick_name:").append(nickName)
                .append(" (").append(nickPinyin).append(")")
                .append(", relation:").append(relation)
                .append(", avatar:").append(avatar)
                .append(", avatar_frame:").append(avatarFrameUrl)
                .toString()
    }

    // writeString accepts null, so the nullable fields keep their null through the parcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(rowId)
        parcel.writeString(userId)
        parcel.writeString(yunxinAccId)
        parcel.writeString(nickName)
        parcel.writeString(avatar)
        parcel.writeString(avatarFrameUrl)
        parcel.writeString(nickPinyin)
        parcel.writeInt(relation)
        parcel.writeLong(updateTime)
    }

    // 0 means the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Contact> = object : Parcelable.Creator<Contact> {
            override fun createFromParcel(parcel: Parcel): Contact {
                return Contact(parcel)
            }

            override fun newArray(size: Int): Array<Contact?> {
                return arrayOfNulls(size)
            }
        }
    }

}
