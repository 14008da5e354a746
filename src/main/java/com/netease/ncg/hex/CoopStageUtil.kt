/*
 * Parses a "##"-separated list of "yyyy-MM-dd HH:mm:ss" times from the mini config into epoch
 * milliseconds once, when the object is first used.
 */
package com.netease.ncg.hex

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

object CoopStageUtil {
    private const val TAG = "CoopStageUtil"
    private var timeList: List<Long>

    init {
        val cfg = GameConfigHolder.getStringOrDefault("mini", "coop_stage", "")
        val stageTime = cfg.split("##")
        val sdft = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // One unparsable entry, including the single empty string an empty config splits into,
        // empties the whole list.
        timeList = try {
            stageTime.map { i ->
                val date: Date = sdft.parse(i)
                date.time
            }
        } catch (e: ParseException) {
            XLogHelper.errorTagged(TAG, e.message)
            mutableListOf()
        }
    }
}
