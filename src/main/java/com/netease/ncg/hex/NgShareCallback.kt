/*
 * Connects a ContentItem download to the share flow. onStart shows the handler's loading dialog.
 * Both completion paths dismiss the dialog and remove the request from the handler's contentList.
 * On success the file path is stored in params as videoUrl, and then the code either builds a
 * direct video share or passes params back through sendToHandler.
 */
package com.netease.ncg.hex

import com.google.gson.Gson
import com.netease.android.cloudgame.utils.getActivity
import org.json.JSONObject
import java.io.File

class NgShareCallback(
    val request: ContentItem,
    val handler: NgshareCompatHandler,
    val params: JSONObject
) : ContentItem.Listener {

    override fun onStart() {
        handler.showLoadingDialog()
    }

    override fun onSuccess(file: File) {
        NgshareCompatHandler.dismissDialog(handler)
        params.put("videoUrl", file.absolutePath)
        handler.contentList.remove(request)
        // optInt turns a missing shareChannel into 0, so that case takes the sendToHandler path.
        if (params.optInt("shareChannel") == 302) {
            val jsonMap: HashMap<String, Any> = HashMap()
            jsonMap["channel"] = arrayOf("DouYin")
            jsonMap["direct_channel"] = "DouYin"
            jsonMap["video"] = file.absolutePath
            jsonMap["type"] = 3
            ReporterHolder.shareService.share(
                handler.context.getActivity(),
                Gson().toJson(jsonMap),
                ShareCompatCallback.instance
            )
        } else {
            handler.sendToHandler(params)
        }
    }

    override fun onFailure(errorCode: Int, retry: Long) {
        NgshareCompatHandler.dismissDialog(handler)
        XLogHelper.errorTagged("HandleNGShareCompat", "fail, code:$errorCode")
        handler.contentList.remove(request)
    }
}
