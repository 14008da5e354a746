package com.netease.ncg.hex

import android.app.Activity

/** Gets more play time: opens the pay page on the given tab; onPaid runs when the page returns. */
interface GameLauncher2 {
    fun launch(activity: Activity, gameCode: String?, onPaid: (() -> Unit)?, from: String?, tab: Int)
}
