package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.R

/**
 * Tells the user that only png and jpg pictures can be attached.
 */
object PictureTypeToastTask : Runnable {
    override fun run() {
        R.string.general_faq_only_upload_special_type.toast()
    }
}
