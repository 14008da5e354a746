/*
 * Uploads local log chunks for a requested time window and reports each resulting URL to the
 * server. UploadTask selects the chunk files from the log directory, uploads each one with the
 * request token and deletes the file when its upload ends, on error or success. Each successful
 * URL goes to postUploadResult, which sends an uploaded-log request with user id, URL and time
 * range.
 */
package com.netease.ncg.hex

import android.text.TextUtils
import com.netease.android.cloud.push.data.ResponseUploadLog
import com.netease.android.cloudgame.network.SimpleHttp
import java.io.File

@Suppress("MemberVisibilityCanBePrivate")
object LogUploadService {
    class UploadTask(val request: ResponseUploadLog) : Runnable {
        override fun run() {
            val logDir = StorageDirs.instance.getLogDir(false).absolutePath
            val logs = XLogHelper.selectLogChunks(logDir, request.startTime, request.endTime)
            // With no chunks in the window, no upload happens; a fixed URL built from the start
            // and end times is reported instead.
            if (logs.isEmpty()) {
                postUploadResult(
                    request.userId, "https://logs.example/LogServiceIsFine" +
                        "_${request.startTime}-${request.endTime}",
                    request.startTime, request.endTime)
                return
            } // if
            logs.forEachIndexed { index: Int, file: String ->
                val filePicker = FilePickerCache.getFilePicker("cgc", true)
                filePicker.upload(file, request.token!!, object : FileUploader.UploadCallback {
                    override fun onProgress(filePath: String, progress: Int) {
                        // do nothing
                    } // onProgress

                    override fun onError(filePath: String, errCode: Int, errMsg: String?) {
                        XLogHelper.errorTagged("LogService", "errCode $errCode, errMsg $errMsg")
                        File(filePath).delete()
                    } // onError

                    override fun onSuccess(filePath: String, url: String?) {
                        XLogHelper.infoTagged("LogService", "onSuccess url $url")
                        if (!TextUtils.isEmpty(url)) {
                            // endTime is offset by the chunk index, so chunk 0 reports endTime and
                            // chunk 2 reports endTime + 2; an empty URL reports nothing.
                            postUploadResult(request.userId, url, request.startTime, request.endTime + index)
                        }
                        File(filePath).delete()
                    } // onSuccess
                }) // upload
            } // forEach
        } // run
    } // UploadTask

    fun postUploadResult(userId: String?, url: String?, beginTime: Long, endTime: Long) {
        XLogHelper.infoTagged("LogService",
            "postUploadResult $userId, $url, $beginTime, $endTime")
        // With an empty user id or URL the call is only logged and no request is sent.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(url)) {
            val request = UploadedLogRequest(CGService.apiUrl("/api/v1/uploaded-log"))
            request.params["user_id"] = userId
            request.params["url"] = url
            request.params["begin_time"] = beginTime
            request.params["end_time"] = endTime
            request.successCallback = PostUploadCallback(url)
            request.errorCallback = PostUploadErrorCallback(url)
            SimpleHttp.instance.send(request)
        } // if
    } // postUploadResult
}
