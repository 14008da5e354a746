package com.netease.android.cloudgame.network

import com.netease.ncg.hex.ThreadPool

/**
 * Looks up the size of a download off the main thread; the size is kept in "content_length_file" under
 * its URL, and onSuccess runs on the UI thread once it is stored.
 */
object ContentLengthCache {
    @JvmStatic
    @JvmOverloads
    fun fetchContentLength(url: String?, onSuccess: (() -> Unit)? = null) {
        if (url.isNullOrEmpty()) {
            return
        }
        ThreadPool.executor.execute(ContentLengthFetcher(url, onSuccess))
    }
}
