/*
 * When a token arrives, uploads the file through the "cg-image" picker, unless the ImageUploader
 * was canceled. A missing token is sent as an empty string, and the result goes to an
 * ImageUploadCallback that wraps the same uploader.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

import java.io.File

class ImageUploadCallback2(private val callback: ImageUploader, private val file: File) : SimpleHttp.SuccessCallback<TokenResponse> {
  override fun onSuccess(response: TokenResponse?) {
    val imageResponse = response as TokenResponse
    val path = file.absolutePath
    val token = imageResponse.token ?: ""
    if (!callback.canceled) {
      FilePickerCache.getFilePicker("cg-image",  false).upload(path, token, ImageUploadCallback(callback))
    }
  }
}
