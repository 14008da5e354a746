/*
 * Represents a question entry mapped from JSON by Gson that can also travel through a Parcel.
 * Alongside the server fields it carries a local checked flag. writeToParcel and
 * CREATOR.createFromParcel must write and read the same fields in exactly the same order and with
 * the same types. A new field has to be added at the same position in both.
 */
package com.netease.android.cloudgame.gaming.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Question : Parcelable {
    @SerializedName("question_id")
    var questionId: String? = null

    @SerializedName("title")
    var title: String? = null

    @SerializedName("content")
    var content: String? = null

    @SerializedName("create_time")
    var createTime: Long = 0

    @SerializedName("update_time")
    var updateTime: Long = 0

    @SerializedName("rank")
    var rank: Int = 0

    @SerializedName("question_type")
    var questionType: String? = null

    /**
     * It has no SerializedName, so Gson only matches it under its own name. It still goes through
     * the Parcel like the server fields.
     */
    var checked: Boolean = false

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(questionId)
        dest.writeString(title)
        dest.writeString(content)
        dest.writeLong(createTime)
        dest.writeLong(updateTime)
        dest.writeInt(rank)
        dest.writeString(questionType)
        // checked is written as the int 1 or 0, and createFromParcel decodes it by comparing with
        // 1.
        dest.writeInt(if (checked) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Question> {
            override fun createFromParcel(source: Parcel): Question = Question().apply {
                questionId = source.readString()
                title = source.readString()
                content = source.readString()
                createTime = source.readLong()
                updateTime = source.readLong()
                rank = source.readInt()
                questionType = source.readString()
                // Any stored value other than 1 reads back as false.
                checked = source.readInt() == 1
            }

            override fun newArray(size: Int): Array<Question?> = arrayOfNulls(size)
        }
    }
}
