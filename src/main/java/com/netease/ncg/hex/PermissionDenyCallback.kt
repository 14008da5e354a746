package com.netease.ncg.hex

import android.content.Intent
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.faq.CreateFaqFragment

/** The storage request's outcome for the feedback form: granted opens the album, denied tells so. */
class PermissionDenyCallback(private val fragment: CreateFaqFragment) : GalleryPermissionCallback {
    override fun onResult(requester: PermissionRequest) {
        if (requester.isGranted()) {
            val intent = Intent(Intent.ACTION_PICK).setType("image/*")
            fragment.startActivityForResult(intent, CreateFaqFragment.FILE_CHOOSER_ALBUM_PHOTO)
        } else {
            EnhanceUtils.showErrorToast(R.string.common_read_image_no_permission)
        }
    }
}
