/*
 * Passes ngshare messages on to the business handler's controller as JSON text, and owns one
 * loading dialog that is created lazily and reused.
 */
package com.netease.ncg.hex

import android.app.Dialog
import android.content.Context
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.getActivity
import com.netease.android.cloudgame.utils.getStringById
import org.json.JSONObject

class NgshareCompatHandler(val context: Context, private val handleBusiness: BusinessHandler, private val downloader: VideoDownloader) {

    private var dialog: Dialog? = null

    val contentList = mutableListOf<ContentItem>()

    fun sendToHandler(obj: JSONObject) {
        val body = obj.toString()
        // The body is logged before it is sent, so the log shows every message passed on.
        HexUtils.logLogMessage("ngshare compat,", body, "HandleBusiness")
        handleBusiness.controller.onMessage(body)
    }

    fun showLoadingDialog() {
        // The dialog is built once; if the context has no activity, nothing is built or shown.
        this.dialog ?: run {
            val activity = context.getActivity() ?: return
            DialogHelper.showLoadingDialog(activity, getStringById(R.string.common_please_wait)).apply {
                setCanceledOnTouchOutside(false)

                this@NgshareCompatHandler.dialog = this
            }

        }

        this.dialog?.show()
    }

    companion object {
        @JvmStatic
        fun dismissDialog(vc: NgshareCompatHandler) {
            vc.dialog?.dismiss()
        }
    }
}
