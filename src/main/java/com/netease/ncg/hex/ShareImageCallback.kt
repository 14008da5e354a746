package com.netease.ncg.hex

import org.json.JSONObject

/**
 * Gets the local path of a shared image once loaded: the share goes on with that path, or with
 * the original data when loading failed.
 */
class ShareImageCallback(private val handler: NgshareCompatHandler, private val json: JSONObject) {
    fun onResult(path: String?) {
        NgshareCompatHandler.dismissDialog(handler)
        if (!path.isNullOrEmpty()) {
            json.put("image", path)
        }
        handler.sendToHandler(json)
    }
}
