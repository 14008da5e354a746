/*
 * Reads and prunes the multi-box account list, which is kept as a string set in private shared
 * preferences. loadMultiBoxUsers parses each entry, getUsers forwards to it, and removeUser writes
 * back the set without one user's entries. loaded is a separate flag that none of these methods
 * touch.
 */
package com.netease.ncg.hex

import android.content.Context
import com.netease.android.cloudgame.gaming.data.MultiBoxUserInfo

/**
 * The accounts registered for multi-box on this device, kept in "cg_multi_box" as entries
 * "userId##multiBoxKey##elapsedRealtime" (one per user).
 */
object MultiBoxUserStore {
    private const val PREFS = "cg_multi_box"
    private const val KEY = "multi_box_user_list"

    /** Set once the current account's multi-box registration is stored. */
    @set:JvmName("setLoadedValue")
    var loaded = false

    @JvmStatic
    fun setLoaded(value: Boolean) {
        loaded = value
    }

    @JvmStatic
    fun loadMultiBoxUsers(context: Context): List<MultiBoxUserInfo> {
        val set = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getStringSet(KEY, null) ?: return emptyList()
        return set.mapNotNull { entry ->
            val split = entry.split("##")
            // Entries with fewer than three parts or a blank first part are skipped, for example
            // a##k. Parts after the third are ignored, and a non-numeric third part gives 0.
            if (split.size < 3 || split[0].isBlank()) {
                null
            } else {
                MultiBoxUserInfo().apply {
                    userId = split[0]
                    multiBoxKey = split[1]
                    elapsedRealtime = split[2].toLongOrNull() ?: 0L
                }
            }
        }
    }

    @JvmStatic
    fun getUsers(context: Context): List<MultiBoxUserInfo> = loadMultiBoxUsers(context)

    @JvmStatic
    fun removeUser(context: Context, userId: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val set = prefs.getStringSet(KEY, null) ?: return
        // Every entry whose first part equals userId is removed, duplicates included, and the
        // filtered copy replaces the stored set.
        val left = set.filterTo(HashSet()) { it.split("##").firstOrNull() != userId }
        prefs.edit().putStringSet(KEY, left).apply()
    }
}
