/*
 * Reacts to network changes by warning the player when the game runs on a mobile connection and
 * the remote game config under "mini" turns the reminder on. Depending on traffic_remind_type, it
 * posts a confirm dialog, a toast or a banner DialogConfig to EventBusHolder2, and another
 * component displays it. LocalPrefs keeps the time the player asked not to be reminded, plus
 * flagOne, which is set true after the dialog branch runs and reset by the dialog's callbacks.
 */
package com.netease.android.cloudgame.gaming.view.notify

import com.netease.android.cloud.push.data.ResponseToast
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.getStringById
import com.netease.ncg.hex.DialogConfig
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.getRuntime
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.LocalPrefs
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.MobileNetworkTipView
import com.netease.ncg.hex.NetworkHelper
import com.netease.ncg.hex.NetworkListener2
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.TimeUtils

class NetworkChangeHandler : NetworkListener2 {
    override fun onNetworkChanged() {
        // All three conditions must hold: a mobile link, the remind switch on (default off), and
        // cellular_increase_switch not equal to 1 (the default 0 passes); otherwise the change is
        // ignored.
        if (NetworkHelper.instance.isMobileConnected() &&
            GameConfigHolder.getBoolean("mini", "traffic_remind_switch", false) &&
            GameConfigHolder.getIntOrDefault("mini", "cellular_increase_switch", 0) != 1
        ) {
            (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra("mini_run_use_net_pop", null)
            // flagOne is cleared before branching, so it ends true only when the dialog branch
            // runs.
            LocalPrefs.flagOne = false
            // A missing type defaults to 1, the dialog-or-toast path; any other value posts a
            // banner DialogConfig instead.
            if (GameConfigHolder.getIntOrDefault("mini", "traffic_remind_type", 1) == 1) {
                val showDialog = kotlin.run {
                    val lastTime = LocalPrefs.getLong2("gaming_no_remind_date")

                    // The dialog shows unless the stored no-remind time falls on the current day,
                    // so ticking the box suppresses it until the day changes and the toast below
                    // is posted instead.
                    !TimeUtils.isSameDay(lastTime)
                }

                if (showDialog) {
                    var message: CharSequence =
                        getStringById(R.string.gaming_switch_to_mobile_network_tips)
                    // Configured text replaces the built-in message, and highlight terms are comma
                    // separated: "a,b" passes "a" and "b" to highlightAll as varargs.
                    val configData = GameConfigHolder.getRawValue("mini", "cellular_in_game_text")
                    val configHighlight =
                        GameConfigHolder.getRawValue("mini", "cellular_in_game_highlight_text")
                    if (configData != null) {
                        message = configData
                    }
                    if (configHighlight != null) {
                        val highlightList = configHighlight.split(",")
                        if (highlightList.isNotEmpty()) {
                            message =
                                EnhanceUtils.highlightAll(message.toString(), *highlightList.toTypedArray())
                        }
                    }
                    val data = MobileNetworkTipView.ConfirmDialogData(
                        title = getStringById(R.string.gaming_current_using_mobile_network),
                        message,
                        sureMessage = getStringById(R.string.gaming_use_flow_continue),
                        cancelMessage = getStringById(R.string.common_quit_game),
                        sureCallback = { check ->
                            if (check) {
                                LocalPrefs.putLong("gaming_no_remind_date", System.currentTimeMillis())
                            }
                            LocalPrefs.flagOne = false
                        },
                        cancelCallback = { check, view ->
                            if (check) {
                                LocalPrefs.putLong("gaming_no_remind_date", System.currentTimeMillis())
                            }
                            EnhanceUtils.getRuntime(view?.context).post {
                                EnhanceUtils.finishActivity(view)
                            }
                            LocalPrefs.flagOne = false
                        }
                    )
                    // A blank text, such as an empty configured message, skips posting, but
                    // flagOne is still set true below.
                    if (!data.title.isBlank() && !data.message.isBlank()
                        && !data.sureMessage.isBlank() && !data.cancelMessage.isBlank()
                    ) {
                        EventBusHolder2.instance.post(data)
                    }
                    LocalPrefs.flagOne = true
                } else {
                    EventBusHolder2.instance.post(
                        ResponseToast().apply {
                            scene = 0
                            msg = getStringById(R.string.gaming_toast_tips_when_mobile_network)
                        }
                    )
                }
            } else {
                // The banner's text, duration and button title come from config, with
                // string-resource fallbacks for the texts; the duration is multiplied by 1000, so
                // the default 5 becomes 5000.
                EventBusHolder2.instance.post(
                    DialogConfig(
                        GameConfigHolder.getStringOrDefault(
                            "mini",
                            "cellular_top_toast_content",
                            getStringById(com.netease.android.cloudgame.plugin.R.string.general_cellular_top_toast_content),
                        ),
                        GameConfigHolder.getIntOrDefault(
                            "mini",
                            "cellular_top_toast_duration",
                            5,
                        ) * 1000,
                        GameConfigHolder.getStringOrDefault(
                            "mini",
                            "cellular_top_toast_button_title",
                            getStringById(com.netease.android.cloudgame.plugin.R.string.general_cellular_top_toast_btn_txt)
                        )
                    )
                )
            }
        }
    }

    fun onPause() {
    }

    fun onDestroy() {
    }
}
