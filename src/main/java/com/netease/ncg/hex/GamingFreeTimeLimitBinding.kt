/*
 * Holds the free-time-limit view's root FrameLayout, its HTML text and its quit button, all
 * supplied by the creator.
 */
package com.netease.ncg.hex

import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding

/**
 * Views of gaming_free_time_limit.
 */
class GamingFreeTimeLimitBinding(
    private val rootView: FrameLayout,
    val htmlText: TextView,
    val quitBtn: Button
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
