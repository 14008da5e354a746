package com.netease.ncg.hex

import java.io.File

/**
 * One file the video downloader fetches: its address and expected size, whether the download shows
 * its progress and a toast, and who hears how it went.
 */
class ContentItem(val url: String?, val totalLength: Long, val showUi: Boolean, val showToast: Boolean) {

    interface Listener {
        fun onStart()
        fun onSuccess(file: File)
        fun onFailure(code: Int, contentLength: Long)
    }

    @Transient
    var listener: Listener? = null
}
