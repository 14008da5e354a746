package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.faq.CreateFaqFragment
import com.netease.android.cloudgame.network.SimpleHttp

class UploadTokenCallback(val fragment: CreateFaqFragment) : SimpleHttp.FailureListener {

    override fun onFailure(code: Int, errMsg: String?) {
        HexUtils.logErrorFormatted(
            "get upload token fail, code ", code, ", errMsg ", errMsg, "CreateFaqFragment"
        )
        // Status 3 with progress 0 goes to the newest photo, at index photoCount - 1; with one
        // photo that is index 0.
        fragment.photoAdapter!!.updateProgress(fragment.photoCount - 1, 0, 3)
    }
}
