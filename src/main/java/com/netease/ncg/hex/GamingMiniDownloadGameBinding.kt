/*
 * Holds the views of the mini download panel: a top text, a quit area with its text, and left and
 * right choice areas, each with a layout, an image, two texts and a button. getRoot returns the
 * outer FrameLayout named controller. containerView is a separate ConstraintLayout, not the root.
 */
package com.netease.ncg.hex

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding

/**
 * Views of gaming_mini_download_game.
 */
class GamingMiniDownloadGameBinding(
    val controller: FrameLayout,
    val containerView: ConstraintLayout,
    val gamingMiniDownloadGameLeftBtn: AppCompatButton,
    val gamingMiniDownloadGameLeftImageView: ImageView,
    val gamingMiniDownloadGameLeftLayout: ConstraintLayout,
    val gamingMiniDownloadGameLeftText1: TextView,
    val gamingMiniDownloadGameLeftText2: TextView,
    val gamingMiniDownloadGameQuit: LinearLayout,
    val gamingMiniDownloadGameQuitText: TextView,
    val gamingMiniDownloadGameRightBtn: Button,
    val gamingMiniDownloadGameRightImageView: ImageView,
    val gamingMiniDownloadGameRightLayout: ConstraintLayout,
    val gamingMiniDownloadGameRightText1: TextView,
    val gamingMiniDownloadGameRightText2: TextView,
    val gamingMiniDownloadGameTopText: TextView
) : ViewBinding {
    override fun getRoot(): View = controller
}
