/*
 * Inflates the coin-only start dialog and binds its nine child views. It fails early, with a
 * message naming the id, if the layout lacks any of them.
 */
package com.netease.ncg.hex

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.commonui.view.RoundCornerFrameLayout
import com.netease.android.cloudgame.gaming.R

/**
 * Views of gaming_dialog_game_only_coin.
 */
class GamingDialogGameOnlyCoinBinding(
    private val rootView: ConstraintLayout,
    val gameCoinOnlyBtnEnterGame: Button,
    val gamePcTag: View,
    val ivCloudCoin: ImageView,
    val ivCover: ImageView,
    val ivFreeTag: ImageView,
    val tvFreeTime: TextView,
    val tvOriginalConsume: TextView,
    val tvTitle: TextView,
    val vCoverParent: RoundCornerFrameLayout
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): GamingDialogGameOnlyCoinBinding {
            // With no parent, the inflated view stays detached, and the layout_ attributes on its
            // root get no LayoutParams from a parent.
            val v = inflater.inflate(R.layout.gaming_dialog_game_only_coin, null, false)
            // req is generic, so each call takes its type from the constructor parameter it fills.
            // A null lookup becomes a NullPointerException carrying the resource name, for example
            // the name for R.id.tv_title, rather than a bare null.
            fun <T : View> req(id: Int): T = v.findViewById<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))
            return GamingDialogGameOnlyCoinBinding(
                v as ConstraintLayout, req(R.id.game_coin_only_btn_enter_game), req(R.id.game_pc_tag),
                req(R.id.iv_cloud_coin), req(R.id.iv_cover), req(R.id.iv_free_tag), req(R.id.tv_free_time),
                req(R.id.tv_original_consume), req(R.id.tv_title), req(R.id.v_cover_parent)
            )
        }
    }
}
