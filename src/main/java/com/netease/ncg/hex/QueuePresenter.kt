package com.netease.ncg.hex

import android.widget.FrameLayout

/** Takes the play-queue answer: the game's two switches and, when asked for, an extra view. */
interface QueuePresenter : PresenterInterface {
    fun applySwitches(primary: Boolean, secondary: Boolean)

    fun showExtraView(layout: FrameLayout, data: String?)
}
