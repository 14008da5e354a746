/*
 * Invoked with a view, shows an acknowledge dialog in its context with the stored message, titled
 * by the help free time title or the app free time string if that is null.
 */
package com.netease.android.cloudgame.mini

import android.text.Spanned
import android.view.View
import com.netease.android.cloudgame.utils.getStringById
import com.netease.ncg.hex.HelpFreeTimeConfig
import com.netease.ncg.hex.MPayDialogFragment

class UpdateMicroAction3(private val resp : HelpFreeTimeConfig, private val msg : Spanned) : (View) -> Unit {
    override fun invoke(v : View) {
        MPayDialogFragment.showIKnowDialog(
            resp.helpFreeTimeTitle
                ?: getStringById(R.string.app_free_time),
            msg,
            v.context
        )
    }
}
