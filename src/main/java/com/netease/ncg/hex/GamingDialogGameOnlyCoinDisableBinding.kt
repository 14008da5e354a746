/*
 * Inflates the layout shown when coins are too few for a coin-only game, and binds its cancel
 * button, charge button and message text.
 */
package com.netease.ncg.hex

import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.gaming.R

/**
 * Views of gaming_dialog_game_only_coin_disable: too few coins to start a coin-only game.
 */
class GamingDialogGameOnlyCoinDisableBinding(
    private val rootView: LinearLayout,
    val gameCoinOnlyDisableBtnCancel: Button,
    val gameCoinOnlyDisableBtnCharge: Button,
    val gameCoinOnlyDisableText: TextView
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): GamingDialogGameOnlyCoinDisableBinding {
            // No parent is given, so the result is detached and the caller decides where it goes.
            val view = inflater.inflate(R.layout.gaming_dialog_game_only_coin_disable, null, false)
            // The root must be a LinearLayout, or the cast throws ClassCastException.
            return GamingDialogGameOnlyCoinDisableBinding(
                view as LinearLayout,
                view.findViewById(R.id.game_coin_only_disable_btn_cancel),
                view.findViewById(R.id.game_coin_only_disable_btn_charge),
                view.findViewById(R.id.game_coin_only_disable_text)
            )
        }
    }
}
