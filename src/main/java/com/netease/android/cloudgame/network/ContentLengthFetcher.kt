/*
 * Fetches a URL's body length with a GET request, caches it in the "content_length_file"
 * preferences keyed by the URL, and then runs an optional callback on the UI thread. run()
 * performs blocking network I/O, so it has to run off the main thread. Any failure is only logged,
 * and in that case the callback never fires.
 */
package com.netease.android.cloudgame.network

import android.content.Context
import android.os.Build
import com.netease.android.cloudgame.application.CGApp
import com.netease.ncg.hex.AppInfo
import com.netease.ncg.hex.XLogHelper
import java.net.HttpURLConnection
import java.net.URL

class ContentLengthFetcher(
    private val url: String,
    private val onSuccess: (() -> Unit)?
) :
    Runnable {

    override fun run() {
        var connection: HttpURLConnection? = null

        try {
            XLogHelper.i("content_length_file", url)
            connection = URL(url).openConnection() as HttpURLConnection

            connection.requestMethod = "GET"
            connection.readTimeout = 3000
            connection.connectTimeout = 3000
            connection.setRequestProperty("User-Agent", AppInfo.getUserAgent())
            val responseCode = connection.responseCode
            XLogHelper.i("content_length_file", "code: $responseCode, msg: ${connection.responseMessage}")
            // HttpURLConnection follows redirects by default, so a 3xx code here means a redirect
            // that was not followed.
            if (responseCode in 200..399) {
                // A missing length becomes -1 and is still cached. A non-numeric header makes
                // toLong throw, which ends up in the catch below.
                val contentLength = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) connection.contentLengthLong
                else connection.getHeaderField("Content-Length")?.toLong() ?: -1L
                XLogHelper.i("content_length_file", url, contentLength)

                CGApp.getApplication().getSharedPreferences("content_length_file", Context.MODE_PRIVATE).edit()
                    .apply { putLong(url, contentLength) }.apply()
                onSuccess?.let { ctx ->
                    CGApp.runOnUiThreadBlock {
                        ctx()
                    }
                }
            }
        } catch (e: Exception) {
            XLogHelper.e("content_length_file", e)
        } finally {
            try {
                connection?.disconnect()
            } catch (e: Exception) {
                // 避免连接断开时可能抛出异常
            }
        }
    }
}
