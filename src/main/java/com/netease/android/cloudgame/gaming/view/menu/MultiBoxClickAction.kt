/*
 * Handles a click on the multiboxing menu entry: it reports the show action, fetches the user's
 * multiboxing status from the server and reacts on the UI thread. The response JSON supplies a
 * condition code and a duration. The code chooses between doing nothing, a toast, a pay dialog, a
 * limit dialog, or a confirmation dialog whose positive button asks MobileMenuMultiBoxView to
 * start another box. The confirmation dialog is stored on menuView.dialog, and request failures go
 * to MultiBoxRequestFailHandler.INSTANCE.
 */
package com.netease.android.cloudgame.gaming.view.menu

import android.content.Context
import android.view.View
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.R as PluginR
import com.netease.android.cloudgame.plugin.export.interfaces.ConfigKey
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.getActivityFromView
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.CommonDialog2
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.LoginService
import com.netease.ncg.hex.MobileMenuMultiBoxView
import com.netease.ncg.hex.MultiBoxInfoRequest
import com.netease.ncg.hex.MultiBoxRequestFailHandler
import com.netease.ncg.hex.PayService
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.TimeUtils
import com.netease.ncg.hex.XLogHelper
import org.json.JSONObject

/**
 * Implements the function type (View) -> Unit, so an instance can be passed where a click lambda
 * is expected.
 */
class MultiBoxClickAction(private val menuView: MobileMenuMultiBoxView, private val ct: Context) :
    ((View) -> Unit) {

    /**
     * The clicked view is not used; every dialog is built on the Activity found from menuView.
     */
    override fun invoke(it: View) {
        (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra(
            "multiboxing_add_id_show",
            mapOf(
                "game_id" to PluginManager.getPlugin(
                    LoginService::class.java
                ).getConfigValue(ConfigKey.GAME_ID)
            )
        )

        val h1 = MultiBoxInfoRequest(CGService.buildApiUrl("/api/v2/game-multiboxing"))
        h1.successListener = object : SimpleHttp.ResponseListener<String> {

            override fun onResponse(s: String) {
                // Both values start at 0; if the body is not valid JSON, the exception is
                // swallowed and condition 0 makes the UI block return without showing anything.
                var condition = 0
                var duration = 0L
                try {
                    val obj = JSONObject(s)
                    condition =
                        obj.optInt("condition", 0)
                    // Missing keys also yield 0 through the optInt and optLong defaults.
                    duration = obj.optLong("duration", 0)
                    XLogHelper.infoTagged(
                        "MobileMenuMultiBoxView",
                        "condition is $condition, duration is $duration"
                    )
                } catch (e: Exception) {
                }

                // Parsing happens in the listener, and all view and dialog work is moved to the UI
                // thread here.
                CGApp.runOnUiThreadBlock {
                    when (condition) {
                        0 -> return@runOnUiThreadBlock
                        1 -> {
                            // Codes 1 and 2 only show a toast, for game not supported and user not
                            // supported respectively.
                            EnhanceUtils.showToast(R.string.general_view_menu_multi_box_game_not_support)
                        }
                        2 -> {
                            EnhanceUtils.showToast(R.string.general_view_menu_multi_box_user_not_support)
                        }
                        3 -> {
                            // Code 3: without an Activity from menuView, the block ends silently.
                            // The message comes from the mini config key cant_use_multiboxing_tips
                            // and falls back to a local string. The dialog ignores back presses
                            // and outside touches, so only its buttons close it.
                            val parent = getActivityFromView(menuView) ?: return@runOnUiThreadBlock
                            val dialog = CommonDialog2(parent)
                            dialog.message =
                                GameConfigHolder.getStringOrDefault(
                                    "mini",
                                    "cant_use_multiboxing_tips",
                                    getStringById(
                                        PluginR.string.general_view_menu_multi_box_free_account_info
                                    )
                                )
                            // The go-pay button opens the payment plugin for this Activity.
                            dialog.setPositiveButton(R.string.general_go_pay) {
                                PluginManager.getPlugin(
                                    PayService::class.java
                                ).launchPay(parent)
                            }
                            dialog.negativeText = dialog.context.getString(R.string.common_i_know)
                            dialog.negativeListener = null
                            dialog.backCancelable = false
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.show()
                        }
                        4, 5 -> {
                            // Codes 4 and 5 first compare the box count with the mini
                            // multiboxing_upper_limit, default 5. With 5 boxes and no config
                            // entry, 5 >= 5 shows the limit dialog and stops; with 4 the code
                            // continues.
                            if (menuView.presenter.contentCount >=
                                GameConfigHolder.getIntOrDefault(
                                    "mini",
                                    "multiboxing_upper_limit",
                                    5
                                )
                            ) {
                                getActivityFromView(menuView)?.also {
                                    val dialog = CommonDialog2(it)
                                    dialog.message =
                                        getFormattedStringById(
                                            R.string.general_multi_box_max_count_info,
                                            GameConfigHolder.getIntOrDefault(
                                                "mini",
                                                "multiboxing_upper_limit",
                                                5
                                            )
                                        )
                                    dialog.setPositiveButton(R.string.common_i_know, null)
                                    dialog.backCancelable = false
                                    dialog.setCanceledOnTouchOutside(false)
                                    dialog.show()
                                }
                                return@runOnUiThreadBlock
                            }
                            // A non-positive duration ends silently even below the limit, so no
                            // confirmation is shown.
                            if (duration <= 0) {
                                return@runOnUiThreadBlock
                            } else {
                                val useMultiBoxTips =
                                    GameConfigHolder.getStringOrDefault(
                                        "mini",
                                        "use_multiboxing_tips",
                                        getStringById(PluginR.string.general_view_menu_start_multi_box_info)
                                    )
                                // The same formatted remaining-time string goes on its own line of
                                // the message and is then highlighted there by highlightAll.
                                val remainTime =
                                    TimeUtils.formatHourMinute(duration)
                                val tips = StringBuilder(useMultiBoxTips).append("\n")
                                    .append(
                                        getFormattedStringById(
                                            R.string.general_view_menu_multi_box_remain_time_info,
                                            remainTime
                                        )
                                    ).toString()

                                val activity = getActivityFromView(menuView)
                                if (activity != null) {
                                    // Stored on menuView, which keeps the dialog it shows. The
                                    // positive button reports multiboxing_add_id and starts the
                                    // new box, while cancel has no listener.
                                    menuView.dialog = CommonDialog2(activity).apply {
                                        message =
                                            EnhanceUtils.highlightAll(
                                                tips,
                                                remainTime
                                            )
                                        positiveText =
                                            getStringById(R.string.general_view_menu_multi_box_change_account)
                                        positiveListener = View.OnClickListener {
                                            (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra(
                                                "multiboxing_add_id",
                                                mapOf(
                                                    "game_id" to PluginManager.getPlugin(
                                                        LoginService::class.java
                                                    ).getConfigValue(ConfigKey.GAME_ID)
                                                )
                                            )
                                            MobileMenuMultiBoxView.requestStartMultiBox(menuView)
                                        }
                                        // The positive button is made wider, with 110 dp converted
                                        // to pixels.
                                        positiveButtonWidth = dpToPx(110)
                                        negativeText = context.getString(R.string.common_cancel)
                                        negativeListener = null
                                        backCancelable = false
                                        setCanceledOnTouchOutside(false)
                                    }
                                    menuView.dialog?.show()
                                }
                                return@runOnUiThreadBlock
                            }
                        }
                        else -> {
                            // Any other condition code is ignored.
                            return@runOnUiThreadBlock
                        }
                    }
                }
            }
        }
        // Failed requests skip the success listener and go to the shared handler instance.
        h1.failListener = MultiBoxRequestFailHandler.INSTANCE
        SimpleHttp.RequestQueue.enqueue(h1)
    }
}
