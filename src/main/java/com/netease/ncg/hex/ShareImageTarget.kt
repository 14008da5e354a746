/*
 * A Glide target for a downloaded share image file. On success it copies the file into a share
 * file on a SimpleHttp.execute task. Success or failure is posted back to the callback through
 * SimpleHttp.mainHandler.
 */
package com.netease.ncg.hex

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.netease.android.cloudgame.enhance.share.ShareStruct
import com.netease.android.cloudgame.network.SimpleHttp
import java.io.File

class ShareImageTarget(
        private val url: String,
        private val shareKey : String?,
        private val callback: ShareStruct.ResultCallback<File>) : CustomTarget<File>(){
    /**
     * Nothing is held from the resource, so there is nothing to release.
     */
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        XLogHelper.infoTagged("ShareImpl", "download image failed.")
        // Uses the same -1 code as a failed copy in saveShareImage.
        callback.onFailure(-1, "image load failed.")
    }

    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
        val localFile = resource
        SimpleHttp.execute { ShareImageTarget.saveShareImage(url, shareKey, localFile, callback) }
    }

    companion object {
        @JvmStatic
        fun saveShareImage(domain : String, shareKey :String?, fromFile : File, callback: ShareStruct.ResultCallback<File>){
            val targetFile = File(domain, "${HexUtils.newBuilderFrom("share").append(shareKey.hashCode()).append(".jpg")}")
            targetFile.parentFile.mkdirs()
            if (targetFile.exists()) {
                targetFile.delete()
            }
            try {
                fromFile.copyTo(targetFile, true)
                // Both outcomes reach the callback through mainHandler, not on the thread that did
                // the copy.
                SimpleHttp.mainHandler.post {
                    XLogHelper.infoTagged("ShareImpl", "download success, share image:${targetFile.absolutePath}")
                    callback.onSuccess(targetFile)
                }
            } catch (e: Exception) {
                XLogHelper.errorStackFormat("ShareImpl", e, "download image failed")
                SimpleHttp.mainHandler.post {
                    callback.onFailure(-1, e.message)
                }
            }
        }
    }

}
