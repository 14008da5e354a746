/*
 * Handles the file produced by image compression: an oversized result only queues a toast through
 * ForegroundTaskManager, while any other result raises the fragment's picture count and is passed
 * to addPhoto, which adds it to the list and starts its upload.
 */
package com.netease.android.cloudgame.gaming.faq

import android.view.View
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.faq.CreateFaqFragment.Companion.TAG
import com.netease.android.cloudgame.lifecycle.ForegroundTaskManager
import com.netease.android.cloudgame.utils.setGone
import com.netease.ncg.hex.XLogHelper
import java.io.File

/**
 * @Description:  压缩图片完成回调
 */
class CompressedPictureCallback(private val fragment: CreateFaqFragment) :
    Function1<File, Unit> {
    override fun invoke(compressFile: File) {
        XLogHelper.info(
            TAG,
            "file size is ${compressFile.length() / 1024}KB after compress"
        )
        // 压缩后仍超过 5MB 时提示
        if (compressFile.length() > 5242880) {
            ForegroundTaskManager.runOrAddTask(OversizeToastRunnable, Any())
        } else {
            fragment.photoCount++
            if (fragment.photoCount > 2) {
                fragment.binding.root.findViewById<View?>(R.id.gaming_mobile_faq_upload_photo)
                    ?.setGone()
            }
            fragment.addPhoto(
                compressFile.absolutePath,
                false
            )
        }
    }
}
