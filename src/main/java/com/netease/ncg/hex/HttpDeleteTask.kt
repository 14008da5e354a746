/*
 * Sends one DELETE request with the given Authorization header and logs the response code and
 * message under the logger's tag. Any failure is logged and not rethrown, and the connection is
 * always disconnected.
 */
package com.netease.ncg.hex

import java.net.HttpURLConnection
import java.net.URL

class HttpDeleteTask(private val logger: FileUploader, private val url: String, private val authorization: String): Runnable {
        override fun run() {
            var connection: HttpURLConnection? = null
            try {
                val encodeUrl = URL(url)
                connection = encodeUrl.openConnection() as HttpURLConnection

                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                connection.requestMethod = "DELETE"
                connection.setRequestProperty("Authorization", authorization)

                // Reading responseCode is what sends the request and waits within the 5000 ms
                // timeouts, and the response body is never read.
                val code = connection.responseCode
                val message = connection.responseMessage
                XLogHelper.infoTagged(logger.tag, "code = $code message = $message")

            } catch (e: Exception) {
                XLogHelper.errorStack(logger.tag, e)
            } finally {
                connection?.disconnect()
            }
        }
    }
