package com.netease.ncg.hex

import android.content.Context
import android.content.SharedPreferences

import com.netease.android.cloudgame.application.CGApp

/**
 * All accessors share the single preferences file "cg_mini_local", which is opened once and then
 * cached.
 */
object LocalPrefs {
  /**
   * This stays null until the first access. After that, any context passed in is ignored.
   */
  private var prefs: SharedPreferences? = null

  /** Set while the mobile-data warning is up. */
  var flagOne = false

  /** Whether the user agreed to the local-permission prompt; cleared for each new game page. */
  var agreedLocalPermission = false
    private set

  fun setHasAgreedLocalPermission(agreed: Boolean) {
    agreedLocalPermission = agreed
  }

  /**
   * A missing key reads as false.
   */
  fun getBoolean2(key: String): Boolean {
    return getPreferences(null).getBoolean(key, false)
  }

  fun getBooleanOrDefault(key: String, defaultValue: Boolean) = getPreferences(null).getBoolean(key, defaultValue)

  /** True until "is_first_game" is stored as false. */
  val isFirstGame: Boolean
    get() = getBooleanOrDefault("is_first_game", true)

  fun getInt2(key: String, defaultValue: Int): Int {
    return getPreferences(null).getInt(key, defaultValue)
  }

  /**
   * A missing key reads as 0.
   */
  fun getLong2(key: String): Long {
    return getPreferences(null).getLong(key, 0L)
  }

  fun putBoolean(key: String, value: Boolean) {
    val editor = getPreferences(null).edit()
    editor.putBoolean(key, value)
    // apply() writes asynchronously, so a read right after sees the new value, but the disk write
    // may still be pending.
    editor.apply()
  }

  fun putIntAsync(key: String, value: Int) {
    getPreferences(null).edit().putInt(key, value).apply()
  }

  /** The preferences file itself, for reads of other types. */
  val instance: SharedPreferences
    get() = getPreferences(null)

  fun putLong(key: String, value: Long) {
    val editor = getPreferences(null).edit()
    editor.putLong(key, value)
    editor.apply()
  }

  fun getBooleanWithContext(context: Context, key: String, defaultValue: Boolean): Boolean {
    return getPreferences(context).getBoolean(key, defaultValue)
  }

  fun getLongWithContext(context: Context, key: String): Long {
    return getPreferences(context).getLong(key, 0L)
  }

  // falls back to the application context when no context is given
  fun getPreferences(context: Context?): SharedPreferences =
      prefs ?: (context?.getSharedPreferences("cg_mini_local", Context.MODE_PRIVATE)
      ?: CGApp.getApplication().getSharedPreferences("cg_mini_local", Context.MODE_PRIVATE)).also { prefs = it }

  fun putBooleanWithContext(context: Context, key: String, value: Boolean) {
    val editor = getPreferences(context).edit()
    editor.putBoolean(key, value)
    editor.apply()
  }

  fun putBooleanCommit(context: Context, key: String, value: Boolean) {
    val editor = getPreferences(context).edit()
    editor.putBoolean(key, value)
    // commit() writes synchronously. Its success result is discarded.
    editor.commit()
  }
}
