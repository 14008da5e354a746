/*
 * Reads the token from a TokenResponse result and uploads the fragment's tag through the cached
 * cg-image file picker, handing the outcome to PhotoUploadCallback.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.faq.CreateFaqFragment
import com.netease.android.cloudgame.network.SimpleHttp

class FaqImageUploadCallback(val fragment: CreateFaqFragment, val
tag: String
) : SimpleHttp.ResultCallback<Any?> {
    override fun onResult(data: Any?) {
        val token: String? = (data as TokenResponse).token
        // A missing token ends here, so nothing is uploaded.
        token ?: return
        val imagePicker = FilePickerCache.getFilePicker("cg-image", false)
        imagePicker.upload(tag, token, PhotoUploadCallback(this))
    }
}
