package com.netease.ncg.hex

import android.app.Activity
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher
import com.netease.android.cloudgame.network.SimpleHttp

/**
 * Asks for the game's detail before a start; with the answer the launcher starts that game (the server
 * picks the region). Either way the launcher is no longer busy.
 */
class GameInfoRequest(
    private val launcher: GameLauncher.DefaultLauncher,
    url: String,
    private val activity: Activity,
    private val fromPage: String?
) : SimpleHttp.GetRequest<GameInfo2>(url) {
    init {
        successListener = SimpleHttp.Success { info ->
            launcher.busy = false
            XLogHelper.info("GameLauncher", "game info", info.gameCode, fromPage)
            launcher.start2(activity, info.gameCode, null, null)
        }
        failListener = SimpleHttp.Fail { code, msg ->
            launcher.busy = false
            XLogHelper.warnTagged("GameLauncher", "game info failed $code $msg")
            EnhanceUtils.showErrorToastText(msg)
        }
    }
}
