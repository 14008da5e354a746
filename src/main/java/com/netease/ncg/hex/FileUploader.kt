/*
 * Uploads a local file by POSTing its raw bytes to a per-project store address, and reports
 * progress, the returned url or an error to callbacks. upload() keeps one entry per file path in
 * callbacks. The first call for a path starts uploadFile on the thread pool, and later calls for
 * the same path while it runs only add their callback to the running entry. uploadFile notifies
 * each registered callback while holding the callbacks lock, on the thread that runs it. The
 * pool's completion callback then removes the path, so a later upload of that path starts a new
 * transfer.
 */
package com.netease.ncg.hex

import android.text.TextUtils
import org.json.JSONObject
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlin.text.Charsets

class FileUploader(val project: String, isBlue: Boolean) {

    val tag = "FilePicker"
    val uploadUrl: String
    /**
     * Maps a file path to the callbacks waiting on its transfer. A key is present exactly while
     * that path is being uploaded, and every read or write happens under synchronized(callbacks).
     */
    val callbacks = hashMapOf<String, HashSet<UploadCallback>>()

    init {
        // isBlue picks the store. The project becomes the path segment before file/new/. The
        // store's address is the server setting.
        val store = CGService.environment.fileStoreUrl
        // With a store address of S and project P, a blue uploader posts to S/blue/P/file/new/ and
        // any other uploader posts to S/P/file/new/.
        val domain = if (isBlue) "$store/blue/" else "$store/"
        uploadUrl = "$domain$project/file/new/"
    }

    interface UploadCallback {

        fun onSuccess(filePath: String, url: String?)

        fun onProgress(filePath: String, progress: Int)

        fun onError(filePath: String, code: Int, msg: String?)
    }

    /**
     * 上传文件
     * @param filePath 文件路径
     * @param token 鉴权token
     * @param callback 回调
     */
    fun upload(filePath: String, token: String, callback: UploadCallback) {
        // An empty path starts nothing, and the given callback is never called.
        if (TextUtils.isEmpty(filePath)) {
            return
        }
        // The check and the insert share one lock, so two threads calling at once for the same
        // path cannot both start a transfer.
        synchronized(callbacks) {
            if (callbacks.containsKey(filePath)) {
                XLogHelper.infoTagged(tag, "filePath $filePath is already in uploading...")
            } else {
                callbacks[filePath] = hashSetOf()
                // The completion callback removes the path only after uploadFile has returned, so
                // every success, error and progress call is sent before the entry goes away.
                ThreadPool.execute("${tag}_${project}_upload", {
                    uploadFile(filePath, token)
                }, object : ThreadPool.Callback2<Any?> {
                    override fun onResult(result: Any?) {
                        XLogHelper.infoTagged(tag, "finish callback, $filePath")
                        synchronized(callbacks) {
                            callbacks.remove(filePath)
                        }
                    }
                })
            }
            // This runs for both new and running paths, so each caller's callback joins the set.
            // Because the set is a HashSet, the same callback instance passed twice is notified
            // once.
            callbacks[filePath]?.add(callback)
        }
    }

    private fun uploadFile(filePath: String, token: String) {
        val file = File(filePath)
        // Used only as the divisor for progress. A missing file gives 0 here, and the
        // FileInputStream constructor below then throws, which ends in onError with code -1.
        val totalFileLen = file.length()
        var fis: FileInputStream? = null
        XLogHelper.infoTagged(tag, "project $project, upload file $filePath ($totalFileLen)")
        var os: OutputStream? = null
        var result: BufferedReader? = null
        try {
            fis = FileInputStream(filePath)
            val url = URL(uploadUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.useCaches = false
            connection.doOutput = true
            connection.doInput = true
            connection.requestMethod = "POST"
            connection.setRequestProperty("User-Agent", "com.netease.ps.filepicker/1.0.0")
            connection.setRequestProperty("Accept", "*/*")
            connection.setRequestProperty("Authorization", token)
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            os = connection.outputStream
            var progress: Int
            var fileLen = 0L
            val buf = ByteArray(4096)
            var len: Int
            // Streams the file in 4096-byte chunks and reports progress after each chunk. For a
            // 10000-byte file the first chunk gives (100 * 4096 / 10000) = 40, the second 81 and
            // the last 100. An empty file skips the loop, so no progress is reported.
            while (fis.read(buf).also { len = it } > 0) {
                os.write(buf, 0, len)
                fileLen += len.toLong()
                progress = (100f * fileLen / totalFileLen).toInt()
                synchronized(callbacks) {
                    callbacks[filePath]?.forEach { cb -> cb.onProgress(filePath, progress) }
                }
            }
            // A CRLF is appended after the file bytes and before the response is read.
            os.write("\r\n".toByteArray(Charsets.UTF_8))
            os.flush()
            // Reading responseCode completes the request and waits for the server's status.
            val retCode = connection.responseCode
            val errMsg = connection.responseMessage
            XLogHelper.infoTagged(tag, "retCode $retCode, errMsg $errMsg")
            if (retCode == HttpURLConnection.HTTP_OK) {
                result = connection.inputStream.bufferedReader()
                val resJson = result.readText()
                XLogHelper.infoTagged(tag, "result json:$resJson")
                val resultObj = JSONObject(resJson)
                // getString throws if the response has no "url" field. The catch below reports
                // that as onError with code -1.
                val url = resultObj.getString("url")
                synchronized(callbacks) {
                    callbacks[filePath]?.forEach { cb -> cb.onSuccess(filePath, url) }
                }
            } else {
                // For a non-200 status, the server's error body is appended in brackets to the
                // status message, for example "Not Found[...]".
                result = connection.errorStream.bufferedReader()
                val errorInfo = result.readText()
                XLogHelper.infoTagged(tag, "errorInfo:$errorInfo")
                synchronized(callbacks) {
                    callbacks[filePath]?.forEach { cb -> cb.onError(filePath, retCode, "$errMsg[$errorInfo]") }
                }
            }
        } catch (e: Exception) {
            XLogHelper.errorStack(tag, e)
            synchronized(callbacks) {
                callbacks[filePath]?.forEach { cb -> cb.onError(filePath, -1, e.message) }
            }
        } finally {
            // Close failures are swallowed so that cleanup never replaces the outcome already
            // reported to callbacks.
            try {
                fis?.close()
                os?.close()
                result?.close()
            } catch (e: Exception) {
            }
        }
    }
}
