package com.netease.ncg.hex

import android.view.KeyEvent

/** Hands a hardware keyboard's typed characters to the game as text input (command 1, as the soft keyboard sends). */
class KeyEventDispatcher {
    /** True when the key types a character (sent on key down); other keys are left to the page. */
    fun dispatch(runtime: GameRuntime, event: KeyEvent): Boolean {
        val ch = event.unicodeChar
        if (ch == 0 || Character.isISOControl(ch)) return false
        if (event.action == KeyEvent.ACTION_DOWN) runtime.sendCommand(1, String(Character.toChars(ch)))
        return true
    }
}
