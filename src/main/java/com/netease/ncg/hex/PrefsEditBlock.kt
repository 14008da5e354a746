package com.netease.ncg.hex

import android.content.SharedPreferences
import com.netease.android.cloudgame.gaming.view.menu.BallView

/** Writes the floating ball's position into the editor it is given. */
class PrefsEditBlock(private val handler: BallView.FloatingHandler, private val offset: Int) :
    (SharedPreferences.Editor) -> Unit {
    override fun invoke(editor: SharedPreferences.Editor) {
        handler.savePosition(offset, editor)
    }
}
