/*
 * Finishes a share-image request. On success it closes the handler's dialog, puts the image file
 * path under "image" in the result JSON and sends that through the handler. On failure it closes
 * the dialog and logs the code and message.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.enhance.share.ShareStruct

import java.io.File

import org.json.JSONObject

class ShareResultCallback2(private val handler: NgshareCompatHandler, private val result: JSONObject) : ShareStruct.ResultCallback<Any?> {
  override fun onSuccess(data: Any?) {
    val imageFile = data as File
    NgshareCompatHandler.dismissDialog(handler)
    result.put("image", imageFile.absolutePath)
    handler.sendToHandler(result)
  }

  override fun onFailure(code: Int, msg: String?) {
    NgshareCompatHandler.dismissDialog(handler)
    XLogHelper.errorTagged("HandleNGShareCompat", "fail, code:$code, msg:$msg")
  }
}
