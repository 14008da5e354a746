package com.netease.ncg.hex

import com.google.gson.Gson

/**
 * Stores the game's "don't remind" confirm snapshot as JSON under its game code; a null snapshot
 * clears it.
 */
class SaveTrialStateTask(
    private val dao: GameSettingDao,
    private val snapshot: TrialStateSnapshot?,
    private val gameCode: String
) : Runnable {
    override fun run() {
        dao.insertOrUpdate(gameCode, snapshot?.let { Gson().toJson(it) })
    }
}
