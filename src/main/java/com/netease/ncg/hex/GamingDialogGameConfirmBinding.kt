/*
 * Holds the views of the game start confirmation dialog, from the enter and recommend buttons and
 * the no-remind check box to the cover, free-time, cost and status views. It has no lookup of its
 * own, so whoever creates it passes in every view already found, and getRoot returns the
 * ConstraintLayout passed first.
 */
package com.netease.ncg.hex

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.netease.android.cloudgame.commonui.view.RoundCornerFrameLayout

/**
 * Views of gaming_dialog_game_confirm.
 */
class GamingDialogGameConfirmBinding(
    private val rootView: ConstraintLayout,
    val btnEnterGame: Button,
    val btnStartRecommend: Button,
    val cbNotRemind: CheckBox,
    val gamePcTag: View,
    val ivCloudCoin: ImageView,
    val ivCover: ImageView,
    val ivFreeTag: ImageView,
    val tvConfirmTip: TextView,
    val tvFreeAfter: TextView,
    val tvFreeTime: TextView,
    val tvLimitDetail: TextView,
    val tvStartGameTips: TextView,
    val tvStatus: TextView,
    val tvTitle: TextView,
    val vCoverParent: RoundCornerFrameLayout,
    val vTopStatus: View
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
