/*
 * Stores speed-test results in the private speed_test preferences. Each resolution gets one
 * quality string, stored under "quality" plus that resolution's res value. A separate flag records
 * whether the last test failed to pass.
 */
package com.netease.ncg.hex

import android.content.Context
import android.content.SharedPreferences
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.gaming.net.ResolutionType
import com.netease.android.cloudgame.gaming.net.SpeedResponse

object SpeedTestPrefs {
    val prefs: SharedPreferences = CGApp.getApplication().getSharedPreferences("speed_test", Context.MODE_PRIVATE)

    @JvmStatic
    fun saveSpeedResponse(response: SpeedResponse?) {
        // A null response writes null for all three keys, which removes them, so getQuality then
        // returns null.
        val editor = prefs.edit()
        editor.putString("quality" + ResolutionType.P720.res, response?.quality720)
        editor.putString("quality" + ResolutionType.P1080.res, response?.quality1080)
        editor.putString("quality" + ResolutionType.P1081.res, response?.quality1081)
        editor.apply()

    }

    @JvmStatic
    fun getQuality(resolution: String?): String? {
        // The argument must match the res value used when saving; a null resolution looks up
        // "qualitynull".
        return prefs.getString("quality$resolution", null)
    }

    @JvmStatic
    fun getBandwidth(): Long {
        return prefs.getLong("bandwidth", 0)
    }

    @JvmStatic
    fun saveLastSpeedTestNotPass(value: Boolean) {
        prefs.edit().putBoolean("last_speed_test_not_pass", value).apply()
    }

    @JvmStatic
    fun isLastSpeedTestNotPass(): Boolean {
        return prefs.getBoolean("last_speed_test_not_pass", false)
    }
}
