/*
 * Gives app-wide read access to string settings held in the private SharedPreferences file
 * "cg_customize_settings_config". Each setting is stored under a key made of a group name, an
 * underscore and a key name. configGroups maps each group to its key names, but getConfig builds
 * the stored key itself and never checks it against that map.
 */
package com.netease.ncg.hex

import android.content.Context
import android.content.SharedPreferences

import com.netease.android.cloudgame.application.CGApp

object CustomizeSettings2 {

    @JvmStatic
    val instance: CustomizeSettings2
        get() = this
    /**
     * Opened once, when the object is first used, so CGApp's application context must already be
     * set by then.
     */
    val settingsPrefs: SharedPreferences =
        CGApp.getApplicationContext().getSharedPreferences("cg_customize_settings_config", Context.MODE_PRIVATE)

    val configGroups = hashMapOf(
        "PCgame_free_time" to listOf(
            "exhausted_in_game_first",
            "exhausted_in_game_free",
            "exhausted_in_game_paid",
            "exitcloudpc_nodrive",
            "usehigh_nocoin"
        ),
        "game_free_time" to listOf(
            "exhausted_in_game_background",
            "exhausted_in_game_button1",
            "exhausted_in_game_button2",
        ),
        "hang_up_function_failure" to listOf(
            "hang_up_function_failure_text",
            "hang_up_function_failure_button1",
            "hang_up_function_failure_button2",
        ),
        "exitgame_room_recommend" to listOf(
            "time",
        ),
        "pop_up_window" to listOf(
            "introduction",
        ),
        "game_free_time_threebuttons" to listOf(
            "exhausted_in_game_background",
            "exhausted_in_game_button1",
            "exhausted_in_game_button2",
            "exhausted_in_game_button2_mark",
        ),
        "special_gamecode" to listOf(
            "netinfo_display",
        ),
        "lite_video_download" to listOf(
            "max_bandwidth_percent",
        ),
        "generic_config" to listOf(
            "benchmark_config",
        ),
    )

    fun getConfig(group: String, key: String, default: String): String {
        // For group "pop_up_window" and key "introduction" this reads
        // "pop_up_window_introduction"; a missing entry yields default.
        return settingsPrefs.getString("${group}_${key}", default) ?: default
    }
}
