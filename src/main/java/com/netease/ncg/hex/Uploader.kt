package com.netease.ncg.hex

import android.content.Intent
import com.netease.android.cloudgame.gaming.view.notify.UploadHandler
import java.io.File

/** Uploads images picked in the game page and reports each step as an upload event. */
interface Uploader {
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onNetworkError()

    fun postUploadEvent(handler: UploadHandler.UploadEvent)

    fun cancelUpload()

    fun start(file: File)
}
