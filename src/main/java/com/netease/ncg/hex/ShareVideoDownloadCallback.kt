package com.netease.ncg.hex

import java.io.File
import org.json.JSONObject

/**
 * Download of a shared video: once the file is there the share goes on with its local path; the
 * item leaves the handler's list when the download ends either way.
 */
class ShareVideoDownloadCallback(
    private val item: ContentItem,
    private val handler: NgshareCompatHandler,
    private val json: JSONObject
) : ContentItem.Listener {
    override fun onStart() {}

    override fun onSuccess(file: File) {
        handler.contentList.remove(item)
        json.put("videoUrl", file.absolutePath)
        handler.sendToHandler(json)
    }

    override fun onFailure(statusCode: Int, contentLength: Long) {
        handler.contentList.remove(item)
        XLogHelper.errorTagged("HandleNGShareCompat", "video download fail, code = $statusCode")
    }
}
