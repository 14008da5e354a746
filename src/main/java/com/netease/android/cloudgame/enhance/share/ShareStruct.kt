package com.netease.android.cloudgame.enhance.share

import com.google.gson.annotations.SerializedName

/**
 * The shapes a share passes through: the request a page asks to share, the result a channel gives
 * back, and the callbacks between them.
 */
object ShareStruct {

    /** What to share and where: type is one of "text", "html", "image", "video". */
    class ShareRequest {
        @SerializedName("type")
        var type: String? = null
        @SerializedName("channel")
        var channel: List<String>? = null
        /** The one channel to share to without asking, e.g. "DouYin". */
        @SerializedName("direct_channel")
        var directChannel: String? = null
        @SerializedName("title")
        var title: String? = null
        @SerializedName("description")
        var description: String? = null
        @SerializedName("text")
        var text: String? = null
        @SerializedName("url")
        var url: String? = null
        @SerializedName("icon")
        var icon: String? = null
        @SerializedName("image")
        var image: String? = null
        @SerializedName("video")
        var video: String? = null
        @SerializedName("tag")
        var tag: String? = null

        fun isText() = "text" == type
        fun isHtml() = "html" == type
        fun isImage() = "image" == type
        fun isVideo() = "video" == type
        fun getPosterUrl(): String? = image
    }

    /** status is "OK", "cancel" or "error". */
    class ShareResult(val status: String?, val channel: String?, val error: String?) {
        override fun toString(): String = "ShareResult(status=$status, channel=$channel, error=$error)"
    }

    interface ShareListener {
        fun onResult(result: ShareResult)
    }

    /**
     * A share's end. onResult and onShareResult are one event under two names: each passes to the
     * other, so an implementer overrides one of them.
     */
    interface ShareCallback {
        fun onResult(res: ShareResult): Unit = onShareResult(res)
        fun onShareResult(res: ShareResult): Unit = onResult(res)
        fun onMessage(message: String) {}
    }

    /** The end of a download or save a share waits for; onFailure and onError are the same event. */
    interface ResultCallback<T> {
        fun onSuccess(result: T)
        fun onFailure(code: Int, msg: String?): Unit = onError(code, msg)
        fun onError(code: Int, msg: String?) {}
    }

    fun interface ThumbDataCallback {
        fun onThumbData(data: ByteArray?)
    }
}
