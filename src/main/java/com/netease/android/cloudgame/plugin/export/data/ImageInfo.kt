/*
 * Carries an image's id, its full-size and thumbnail locations, its sizes and its thumbnail
 * position, and moves them through Android Parcels. writeToParcel and the Parcel constructor form
 * a pair: seven strings, then six ints, in one fixed field order. Adding, removing or reordering a
 * field therefore needs the same change in both. toString builds a one-line debug form with
 * HexUtils builder helpers.
 */
package com.netease.android.cloudgame.plugin.export.data

import android.os.Parcel
import android.os.Parcelable
import com.netease.ncg.hex.HexUtils

class ImageInfo() : Parcelable{

    var id: String? = null
    var path: String? = null
    var url: String? = null
    var savePath: String? = null
    var thumb: String? = null
    var thumbUrl: String? = null
    var thumbSavePath: String? = null
    var width = 0
    var height = 0
    var thumbWidth = 0
    var thumbHeight = 0

    /**
     * thumbX and thumbY are written last to the parcel and read last by the constructor. toString
     * shows them as thumbPos.
     */
    var thumbX: Int = 0
    var thumbY: Int = 0

    override fun toString(): String {
        val builder = HexUtils.newBuilderFrom("{id:").append(this.id)
        builder.append(", path:").append(this.path)
        builder.append(", url:").append(this.url)
        builder.append(", savePath:")
        // The helper receives savePath together with the following ',' and "thumb:" label, so the
        // thumb value appended next comes after that label.
        HexUtils.appendWithChar(builder, this.savePath, ',', "thumb:")
        builder.append(this.thumb)
        builder.append(", thumbUrl:").append(this.thumbUrl)
        builder.append(", thumbSavePath:")
        HexUtils.appendWithChar(builder, this.thumbSavePath, ',', "thumbSize:(")
        // The final helper appends thumbY and the closing ")}" and returns the finished string.
        return HexUtils.appendIntAndGet(
            builder.append(this.thumbWidth).append(',').append(this.thumbHeight)
                .append("), thumbPos(").append(this.thumbX).append(','), this.thumbY, ")}"
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This order is the wire format: id, path, url, savePath, thumb, thumbUrl, thumbSavePath,
     * width, height, thumbWidth, thumbHeight, thumbX, thumbY.
     */
    override fun writeToParcel(parcel: Parcel?, flags: Int) {
        parcel?.writeString(id)
        parcel?.writeString(path)
        parcel?.writeString(url)
        parcel?.writeString(savePath)
        parcel?.writeString(thumb)
        parcel?.writeString(thumbUrl)
        parcel?.writeString(thumbSavePath)
        parcel?.writeInt(width)
        parcel?.writeInt(height)
        parcel?.writeInt(thumbWidth)
        parcel?.writeInt(thumbHeight)
        parcel?.writeInt(thumbX)
        parcel?.writeInt(thumbY)
    }

    /**
     * Reads fields back in exactly the writeToParcel order. Any mismatch would shift every later
     * field into the wrong property.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        path = parcel.readString()
        url = parcel.readString()
        savePath = parcel.readString()
        thumb = parcel.readString()
        thumbUrl = parcel.readString()
        thumbSavePath = parcel.readString()
        width = parcel.readInt()
        height = parcel.readInt()
        thumbWidth = parcel.readInt()
        thumbHeight = parcel.readInt()
        thumbX = parcel.readInt()
        thumbY = parcel.readInt()
    }

    companion object CREATOR : Parcelable.Creator<ImageInfo> {
        override fun createFromParcel(parcel: Parcel): ImageInfo {
            return ImageInfo(parcel)
        }

        override fun newArray(size: Int): Array<ImageInfo?> {
            return arrayOfNulls(size)
        }
    }
}
