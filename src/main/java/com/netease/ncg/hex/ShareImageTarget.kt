package com.netease.ncg.hex

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.netease.android.cloudgame.enhance.share.ShareStruct
import com.netease.android.cloudgame.network.SimpleHttp
import java.io.File

class ShareImageTarget(
        private val url: String,
        private val shareKey : String,
        private val callback: ShareStruct.ResultCallback) : CustomTarget<Any>(){
    override fun onLoadCleared(placeholder: Drawable?) {

    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        XLogHelper.infoTagged("ShareImpl", "download image failed.")
        callback.onFailure(-1, "image load failed.")
    }

    override fun onResourceReady(resource: Any, transition: Transition<in Any>?) {
        // This expects the request to load a File; any other resource type throws
        // ClassCastException here.
        val localFile = resource as File
        // The copy runs on the SimpleHttp executor, off the main thread.
        SimpleHttp.execute { ShareImageTarget.saveShareImage(url, shareKey, localFile, callback) }
    }

    companion object {
        @JvmStatic
        fun saveShareImage(domain : String, shareKey :String, fromFile : File, callback: ShareStruct.ResultCallback){
            // The name comes from shareKey.hashCode(), so sharing the same key again replaces the
            // same file under domain.
            val targetFile = File(domain, "${"share".newBuilderFrom().append(shareKey.hashCode()).append(".jpg")}")
            targetFile.parentFile.mkdirs()
            if (targetFile.exists()) {
                targetFile.delete()
            }
            try {
                fromFile.copyTo(targetFile, true)
                // Success and failure both reach the callback on the main handler.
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
