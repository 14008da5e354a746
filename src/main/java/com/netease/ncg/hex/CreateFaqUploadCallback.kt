/*
 * Handles a successful FAQ upload. It shows a toast only while the app is in the foreground, marks
 * the fragment submitted, then runs the fragment's back-click listener, if one is set, as if the
 * back button were tapped.
 */
package com.netease.ncg.hex

import android.widget.Toast
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.gaming.faq.CreateFaqFragment
import com.netease.android.cloudgame.network.SimpleHttp

class CreateFaqUploadCallback
constructor(val fragment: CreateFaqFragment) : SimpleHttp.SuccessCallback<Any?> {
    override fun onSuccess(resp: Any?) {
        XLogHelper.infoTagged("CreateFaqFragment", "uploadFaq success")
        if (PlatformFlags.foreground) {
            EnhanceUtils.showToastText("提交成功")
        }
        fragment.submitted = true
        fragment.backClickListener?.onClick(fragment.binding.gamingMobileFaqBack)
    }
}
