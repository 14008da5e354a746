/*
 * Click handler that, when invoked with the tapped view, hides the handler's binding root by
 * setting it to GONE.
 */
package com.netease.android.cloudgame.gaming.view.notify

import android.view.View
import com.netease.ncg.hex.FreeTimeLimitHandler

class FreeTimeLimitHandlerShow1(
        private val handler: FreeTimeLimitHandler,
        private val event: FreeTimeLimitHandler.EmptyMarker
) : (View) -> Unit {
    override fun invoke(it: View) {
    
        handler.binding.root.visibility = View.GONE
    }
}
