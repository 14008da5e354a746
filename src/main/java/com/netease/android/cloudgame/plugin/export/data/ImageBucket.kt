/*
 * Holds an image bucket's id, name and image count and makes it Parcelable. The Parcel constructor
 * and writeToParcel must handle the same fields in the same order: the id string, the name string,
 * then the count int.
 */
package com.netease.android.cloudgame.plugin.export.data

import android.os.Parcel
import android.os.Parcelable
import com.netease.android.cloudgame.utils.isEqualNonEmpty
import com.netease.ncg.hex.HexUtils

class ImageBucket(var bucketId: String?, var bucketName: String?) : Parcelable {
    /**
     * count is not a constructor parameter, so it must be set after construction. The Parcel
     * constructor does this by reading it last.
     */
    var count = 0

    constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString()) {
        count = parcel.readInt()
    }

    override fun equals(other: Any?): Boolean {
        // Equality ignores name and count, so two buckets with the same id but different counts
        // are equal.
        return this.bucketId.isEqualNonEmpty((other as ImageBucket?)?.bucketId)
    }

    override fun hashCode(): Int {
        // Hashes bucketId only, which keeps it consistent with equals. A null id hashes to 0.
        return bucketId?.hashCode() ?: 0
    }

    override fun toString(): String {
        val builder = HexUtils.newBuilderFrom("{id:").append(bucketId)
        return builder.append(", name:").append(this.bucketName)
            .append(", count:").append(this.count).append('}').toString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(this.bucketId)
        parcel?.writeString(this.bucketName)
        parcel?.writeInt(this.count)
    }

    /**
     * Named CREATOR so that the Android Parcelable framework finds it as the static creator field.
     */
    companion object CREATOR : Parcelable.Creator<ImageBucket> {
        override fun createFromParcel(parcel: Parcel): ImageBucket {
            return ImageBucket(parcel)
        }

        override fun newArray(size: Int): Array<ImageBucket?> {
            return arrayOfNulls(size)
        }
    }
}
