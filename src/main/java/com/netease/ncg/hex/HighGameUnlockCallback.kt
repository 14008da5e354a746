/*
 * Sends a power-check request before launching a high-tier PC game. A successful response goes to
 * onResponse and a failure is reported through the launcher. A locked result shows a dialog with
 * the unlock price and a button leading to the pay page. Otherwise the caller's PermissionResult
 * is allowed.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.db.AccountKey
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher
import com.netease.android.cloudgame.network.SimpleHttp

open class HighGameUnlockCallback(val launcher: GameLauncher.DefaultLauncher, url: String, val activity: Activity,
                             val callback: PermissionResult)
    : SimpleHttp.Request<PowerCheckResponse>(url) {
    init {
        // The listeners are set at construction and route through the open onResponse, so a
        // subclass override receives every success.
        successListener = SimpleHttp.Success<PowerCheckResponse> { res ->
            onResponse(activity, callback, res)
        }
        failListener = SimpleHttp.Fail { code, msg ->
            GameLauncher.DefaultLauncher.reportError(launcher, code, msg)
        }
    }

    open fun onResponse(activity: Activity, callback: PermissionResult, res: PowerCheckResponse) {
        // When checkNetworkFor returns true, neither the dialog nor the callback runs.
        if (GameLauncher.DefaultLauncher.checkNetworkFor(launcher, activity)) {
            return
        }

        if (res.isLocked()) {
            // The unlock price is read from the account values, with 0 passed as the fallback, and
            // is formatted into the tip text.
            val unlockYuan = PluginManager.getPlugin(UserInfoManager::class.java).getAccountValue(AccountKey.UNLOCK_CLOUD_PC_HIGH_YUAN, 0)
            val unableTip = CGApp.getApplicationContext().getString(R.string.gaming_pc_high_game_unable_tip, unlockYuan)

            val unableOkTxt = CGApp.getApplicationContext().getString(R.string.gaming_pc_high_game_unlock_immediate)
            val unableCancelTxt = CGApp.getApplicationContext().getString(R.string.gaming_quit_cancel)

            val okClick = View.OnClickListener {
                openPayPage(activity, it)
            }
            val dialog = AlertDialogBuilder(activity)
            dialog.message = unableTip
            dialog.positiveText = unableOkTxt
            dialog.positiveClickListener = okClick
            dialog.style = -1
            dialog.negativeText = unableCancelTxt
            // The cancel button gets no listener of its own.
            dialog.negativeClickListener = null
            dialog.create()
            dialog.show()
            val reporter = ReporterHolder.reporter as ReporterImpl
            reporter.reportActionWithExtra("no_highgame_power", null)
        } else {
            callback.onAllowed(null)
        }
    }


    companion object {
        @JvmStatic
        fun openPayPage(activity: Activity, v: View) {
            // The resulting address is webBaseUrl followed by
            // "#/pay?paytype=pc&close=ncg&from=free_pc&tab=coins".
            var url = CGService.environment.webBaseUrl + "#/pay?paytype=%s&close=ncg&from=%s&tab=coins"
            url = String.format(url, "pc", "free_pc")

            ARouter.getInstance().build("/libgaming/WebViewFullScreenActivity")
                    .withString("Url", url)
                    .navigation(activity)
            val reporter = ReporterHolder.reporter as ReporterImpl
            reporter.reportActionWithExtra("goget_highgame_power", null)
        }
    }
}
