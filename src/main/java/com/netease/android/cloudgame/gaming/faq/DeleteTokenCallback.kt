/*
 * Second step of deleting an uploaded picture: when the delete token arrives, an HttpDeleteTask
 * for the stored file URL runs on ThreadPool with the cg-image file picker.
 */
package com.netease.android.cloudgame.gaming.faq

import com.netease.android.cloudgame.gaming.faq.CreateFaqFragment.Companion.TAG
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.FilePickerCache
import com.netease.ncg.hex.HttpDeleteTask
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.ThreadPool
import com.netease.ncg.hex.TokenResponse

class DeleteTokenCallback(private val fileUrl: String) : SimpleHttp.SuccessListener<TokenResponse> {

    override fun onSuccess(response: TokenResponse) {
        XLogHelper.info(TAG,"token is ${response.token}")
        // A null token ends here, leaving only the log line.
        response.token?.run {
            val builder = FilePickerCache.getFilePicker("cg-image",false)
            val deleteTask = HttpDeleteTask(
                builder, fileUrl, this)
            // The task name joins the picker's tag and project with a _delete suffix.
            ThreadPool
                .execute("${builder.tag}_${builder.project}_delete", deleteTask, null)
        }
    }
}
