/*
 * Handles a successful hang-up request. It hides the handler's settings panel, then either reports
 * straight to the handler's listener or asks the user through a dialog. The stored
 * mobile_hang_up_after value in cg_independent_config decides which path runs. The dialog's button
 * goes to HangUpAfterClickListener, which is given this callback.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.net.MobileHangUpResp
import com.netease.android.cloudgame.gaming.view.notify.HangUpAfterClickListener
import com.netease.android.cloudgame.gaming.view.notify.MobileHangUpHandler
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.VoteResult
import com.netease.android.cloudgame.utils.getActivity
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener

class MobileHangUpCallback(val handler: MobileHangUpHandler, val elapsedTime: Int) : SimpleHttp.SuccessCallback<VoteResult> {
    override fun onSuccess(vr: VoteResult) {
        TLog.d("MobileHangUpHandler", "startHangUp success, time = $elapsedTime")
        handler.settingsBinding.root.visibility = View.GONE
        // 记忆模式
        val hangUpAfterValue = CGApp.getApplication()
            .getSharedPreferences("cg_independent_config", 0)
            .getString("mobile_hang_up_after", null)
        // A missing or empty value gives null, and any other text than "true" (in any case) parses
        // to false, so only a stored true skips the dialog.
        val hangUpAfter: Boolean? = if (!TextUtils.isEmpty(hangUpAfterValue)) hangUpAfterValue!!.toBoolean() else null
        if (hangUpAfter == true) {
            val result: MobileHangUpResp = MobileHangUpResp()
            handler.listener?.onResult(result)
            return
        }
        // 弹提示窗
        val activity: Activity = handler.parent.context.getActivity() ?: run {
            handler.listener?.onResult(MobileHangUpResp())
            return
        }
        val dialog = DialogHelper.instance.createDialog(activity, R.layout.gaming_mobile_hang_up_after)
        dialog.findViewById<View>(R.id.gaming_hang_up_after_btn).setOnClickFastLambdaListener(HangUpAfterClickListener(dialog, this))
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
