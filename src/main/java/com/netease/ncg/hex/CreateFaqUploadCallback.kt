package com.netease.ncg.hex

import android.widget.Toast
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.gaming.faq.CreateFaqFragment
import com.netease.android.cloudgame.network.SimpleHttp

class CreateFaqUploadCallback
constructor(val fragment: CreateFaqFragment) : SimpleHttp.Callback<Any> {
    override fun onSuccess(resp: SimpleHttp.Response<Any>) {
        XLogHelper.infoTagged("CreateFaqFragment", "uploadFaq success")
        // The toast is shown only while the app is in the foreground.
        if (PlatformFlags.foreground) {
            EnhanceUtils.makeStatusToast(CGApp.application, "提交成功", Toast.LENGTH_SHORT, true).show()
        }
        // Marked submitted before the back click is simulated, so the exit path sees the submitted
        // state.
        fragment.setSubmitted(true)
        fragment.backClickListener?.onClick(fragment.binding.backButton)
    }
}
