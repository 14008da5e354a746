/*
 * Streams an InputStream to an HTTPS URL as a chunked POST and returns status, message, headers
 * and body as an HttpResponse. Default headers are set first and caller headers after, so callers
 * can override them. Read failures on the body surface as InputReadError and other network errors
 * as IOException. The connection is disconnected in every outcome.
 */
package com.netease.ncg.hex

import com.netease.gpdd.flerken.network.InputReadError
import java.io.IOException
import java.io.InputStream
import java.net.URL
import javax.net.ssl.HttpsURLConnection

object HttpsUploader {
    @JvmStatic
    @Throws(IOException::class)
    fun upload(
        url: String,
        headers: Map<String, String>,
        body: InputStream,
        connectTimeout: Int,
        readTimeout: Int
    ): HttpResponse {
        // A non-https URL fails with IllegalArgumentException before any connection is opened.
        require(url.startsWith("https://")) { "protocol not supported: $url" }

        val connection = URL(url).openConnection() as HttpsURLConnection
        try {
            with(connection) {
                requestMethod = "POST"
                this.connectTimeout = connectTimeout
                this.readTimeout = readTimeout
                setRequestProperty("Accept-Charset", "UTF-8")
                setRequestProperty("User-Agent", "Flerken SDK - Android")
                setRequestProperty("Connection", "Keep-Alive")
                setRequestProperty("Cache-Control", "no-cache")
                setRequestProperty("Transfer-Encoding", "chunked")
                for ((key, value) in headers) {
                    setRequestProperty(key, value)
                }
                // The chunks and the copy buffer are both 16384 bytes (32 × 512).
                setChunkedStreamingMode(32 * 512)
                doInput = true
                doOutput = true
                useCaches = false
            }

            val outputStream = try {
                connection.outputStream!!
            } catch (e: NullPointerException) {
                throw IOException("System DNS lookup failure")
            }

            outputStream.use { output ->
                val buffer = ByteArray(32 * 512)
                // A read that returns 0 loops again and -1 ends the copy; body itself is not
                // closed here, only the output stream through use.
                do {
                    val length = try {
                        body.read(buffer)
                    } catch (e: IOException) {
                        throw InputReadError("Unable to read the input stream", e)
                    }

                    if (length > 0) {
                        output.write(buffer, 0, length)
                    } else if (length == 0) {
                        // Nothing to write
                    } else {
                        break
                    }
                } while (true)
            }

            // For HttpURLConnection, getInputStream throws IOException on error status codes such
            // as 404, so those reach the caller as exceptions rather than as an HttpResponse.
            val responseBody = connection.run { inputStream.readBytes() }
            val responseCode = connection.responseCode
            val responseMessage = connection.responseMessage
            val responseHeaders = connection.headerFields
            return HttpResponse(responseCode, responseMessage, responseHeaders, responseBody)
        } finally {
            connection.disconnect()
        }
    }
}
