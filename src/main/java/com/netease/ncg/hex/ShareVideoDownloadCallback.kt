package com.netease.ncg.hex

import java.io.File
import org.json.JSONObject

/**
 * Gets the downloaded file of a shared video: the share goes on with its local path; the item
 * leaves the handler's list either way.
 */
class ShareVideoDownloadCallback(
    private val item: ContentItem,
    private val handler: NgshareCompatHandler,
    private val json: JSONObject
) {
    fun onResult(file: File?) {
        handler.contentList.remove(item)
        if (file != null) {
            json.put("videoUrl", file.absolutePath)
            handler.sendToHandler(json)
        }
    }
}
