/*
 * Shows the message for pictures still too large after compression; CompressedPictureCallback
 * queues it.
 */
package com.netease.android.cloudgame.gaming.faq

import com.netease.android.cloudgame.gaming.R
import com.netease.ncg.hex.toast

object OversizeToastRunnable : Runnable {
    override fun run() {
        R.string.general_faq_only_upload_special_size.toast()
    }
}
