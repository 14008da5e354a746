/*
 * Times a ping address over HTTP(S) with a three-second connect and read timeout. A status outside
 * 200 to 399 throws IOException. Success returns the body's byte count.
 */
package com.netease.ncg.hex

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** Times one GET of the host's ping address. */
class HttpsPingTask(url: String, listener: ProgressListener) : PingTask(url, listener) {
    override fun probe(): Int {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 3000
            connection.readTimeout = 3000
            val code = connection.responseCode
            if (code !in 200..399) throw IOException("ping $url: $code")
            // The connection is disconnected in finally, on success and on failure.
            return connection.inputStream.use { it.readBytes().size }
        } finally {
            connection.disconnect()
        }
    }
}
