/*
 * Handles a failed upload-token request for one photo by logging the code and message, then
 * updating that photo's entry in the fragment's adapter.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.faq.CreateFaqFragment
import com.netease.android.cloudgame.network.SimpleHttp

class UploadTokenCallback(val fragment: CreateFaqFragment, val path: String) : SimpleHttp.FailureListener {

    override fun onFailure(code: Int, errMsg: String?) {
        HexUtils.logErrorFormatted(
            "get upload token fail, code ", code, ", errMsg ", errMsg, "CreateFaqFragment"
        )
        // Status 3 with progress 0 goes to the photo with this path.
        fragment.photoAdapter!!.updateProgress(fragment.photoIndex(path), 0, 3)
    }
}
