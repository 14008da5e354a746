package com.netease.ncg.hex

import android.content.Intent

/**
 * Posted as "real start game" when a launch is through: the game page to open, or a route for it.
 * A subscriber that shows the page itself sets handled; otherwise the launcher starts the intent.
 */
class StartGameEvent(@JvmField val mIntent: Intent, @JvmField val routePath: String? = null) {
    @JvmField var handled = false
}
