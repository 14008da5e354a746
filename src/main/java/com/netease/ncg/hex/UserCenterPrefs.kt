package com.netease.ncg.hex

import android.content.Context
import android.content.SharedPreferences

/** The user center's own preferences: read flags and login dates, keyed per user by the callers. */
object UserCenterPrefs {
    private val prefs: SharedPreferences by lazy {
        ReporterHolder.getContext().getSharedPreferences("mini_user_center", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getString(key: String, defaultValue: String): String = prefs.getString(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun putString(key: String, value: String) = prefs.edit().putString(key, value).apply()
}
