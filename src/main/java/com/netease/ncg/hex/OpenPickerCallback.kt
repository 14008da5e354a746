package com.netease.ncg.hex

/** Code 0: the picker was left without a choice; code 1: the choice goes on to an upload. */
class OpenPickerCallback(private val code: Int, private val uploader: UploadController, private val camera: Boolean) :
    Runnable {
    override fun run() {
        UploadController.reportPickerClick(uploader, camera, code == 1)
    }
}
