package com.netease.ncg.hex

import android.app.Activity
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher
import com.netease.android.cloudgame.gaming.view.dialog.GameConfirmDialog
import com.netease.android.cloudgame.network.SimpleHttp
import java.util.concurrent.Callable

/**
 * Asks for the game's detail before a start; with the answer the launcher starts that game (the server
 * picks the region), a coin-priced one once the player confirmed its price. Either way the launcher is
 * no longer busy.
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
            val start = { launcher.start2(activity, info.gameCode, null, null) }
            val processor = PluginManager.getService("gaming", GameConfigService::class.java)
            val dao = processor.cacheDao as? GameSettingDaoImpl
            if (info.coinCost <= 0 || dao == null) {
                start()
            } else {
                // A coin-priced game is confirmed first, unless the player's "don't remind" snapshot
                // still matches its prices.
                ThreadPool.submit<Any?>(Callable { dao.findByCode(info.gameCode ?: "") }, TrialStateCallback(processor,
                    object : ThreadPool.MainCallback<Any?> {
                        override fun onResult(t: Any?) {
                            if (t == true) start() else GameConfirmDialog(activity, info) { start() }.show()
                        }
                    }, info))
            }
        }
        failListener = SimpleHttp.Fail { code, msg ->
            launcher.busy = false
            XLogHelper.warnTagged("GameLauncher", "game info failed $code $msg")
            EnhanceUtils.showErrorToastText(msg)
        }
    }
}
