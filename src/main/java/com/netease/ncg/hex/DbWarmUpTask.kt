/*
 * Opens the cache database's writable connection early, and does nothing when that database's
 * warm-up flag is off.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.db.CacheDataBase

class DbWarmUpTask(private val ins: CacheDataBase) : Runnable {

    override fun run() {
        if (!ins.warmUpEnabled) {
            return
        }

        ins.openHelper.writableDatabase
    }
}
