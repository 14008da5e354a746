package com.netease.ncg.hex

import android.content.Context
import android.content.SharedPreferences
import com.netease.android.cloudgame.application.CGApp
import kotlin.jvm.JvmStatic

object LauncherPrefs {
    /**
     * Opened once, on the object's first access, so CGApp.getApplication() must already be set.
     */
    val gameLauncherPrefs: SharedPreferences =
        CGApp.getApplication().getSharedPreferences("game_launcher", Context.MODE_PRIVATE)

    @JvmStatic
    fun getPrestartId(): String? {
        // Returns null when no prestart id has been stored.
        return gameLauncherPrefs.getString("prestart_id", null)
    }
}
