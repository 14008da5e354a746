/*
 * Holds helpers for a list of media server responses from network tests. They find a region's best
 * index, sort the servers, check whether any server passes, and copy UDP or latency measurements
 * into each entry. How the list is sorted depends on its first entry: if that entry is a UDP test,
 * servers go by descending maxScore, otherwise by ascending latencyMs. Each update method returns
 * true when at least one entry found no matching measurement, which tells the caller to retry. A
 * null or empty list changes nothing, and each method then returns its default result.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.net.MediaServerResponse
import java.util.Collections

object MediaServerUtils {

    /**
     * Returns getMaxScoreIndex of the first entry whose region equals region exactly, and -1 for a
     * null or empty list or when no region matches.
     */
    @JvmStatic
    fun getRegionIndex(list: List<MediaServerResponse>?, region: String): Int {
        if (!list.isNullOrEmpty()) {
            for (i in list) {
                if (region == i.region) {
                    return i.getMaxScoreIndex()
                }
            }
        }
        return -1
    }

    @JvmStatic
    fun sortServers(list: List<MediaServerResponse>?) {
        if (!list.isNullOrEmpty()) {
            // Sorts the caller's list in place after casting it, so the list passed in must really
            // be mutable, and the comparator is picked from the first entry only.
            Collections.sort(list as MutableList<MediaServerResponse>, if (MediaServerUtils.isFirstUdpTest(list)) {
                ServerComparator.SCORE_ORDER
            } else {
                ServerComparator.LATENCY_ORDER
            })
        }
    }

    /**
     * True only when the list has entries and its first one is a UDP test; later entries are not
     * looked at.
     */
    @JvmStatic
    fun isFirstUdpTest(list: List<MediaServerResponse>?) = list.isNullOrEmpty().not() && list!!.first().isUdpTest()

    @JvmStatic
    fun hasPassingServer(list: List<MediaServerResponse>?): Boolean {
        if (!list.isNullOrEmpty()) {
            for (i in list) {
                if (i.pass()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Calls updateUdpRet on every entry without stopping at a miss, logs each entry that returns
     * false, and returns true if any did.
     */
    @JvmStatic
    fun updateUdpResults(list: List<MediaServerResponse>?, data: Map<String, NetworkTestResult>): Boolean {
        var hasError = false
        if (!list.isNullOrEmpty()) {
            for (i in list) {
                if (!i.updateUdpRet(data)) {
                    XLogHelper.info("no udp data match", i)
                    hasError = true
                }
            }
        }
        return hasError
    }

    /**
     * Reads the method from the first entry only and falls back to "ping" when the list is empty
     * or that entry's networkTestMethod is null.
     */
    @JvmStatic
    fun getNetworkTestMethod(list: List<MediaServerResponse>): String {
        if (!list.isNullOrEmpty()) {
            list.first().networkTestMethod?.let {
                return it
            }
        }
        return "ping"
    }

    // true表示有数据没有更新，需要重试
    @JvmStatic
    fun updateLatencies(list: List<MediaServerResponse>?, data: Map<String, Long>, map: HashMap<String, Long>?): Boolean {
        var hasError = false
        // An entry with an empty pingUrl is skipped without counting as an error, while a URL
        // missing from data marks the whole call for retry.
        if (!list.isNullOrEmpty()) {
            for (i in list) {
                val url = i.pingUrl
                if (url.isNullOrEmpty()) {
                    XLogHelper.info("not valid ping url,skipping")
                    continue
                } else if (!data.containsKey(url!!)) {
                    XLogHelper.infoTagged("find url not in cache", url)
                    hasError = true
                    continue
                }
                // On a hit, the latency is stored on the entry; for example, data {"a": 40} gives
                // the entry with pingUrl "a" a latencyMs of 40, and it also goes into map under
                // "a" only when map is non-null and latencyPass() holds.
                data[url]?.let { latency ->
                    i.latencyMs = latency
                    map?.let {
                        if (i.latencyPass()) {
                            map[url] = latency
                        }
                    }
                }

            }
        }
        return hasError
    }


    /**
     * Both arguments are cast to MediaServerResponse, so T must be that type; ordering 0 compares
     * by score and any other value by latency.
     */
    class ServerComparator<T>(val ordering: Int) : Comparator<T> {
        companion object {
            val SCORE_ORDER = ServerComparator<MediaServerResponse>(0)
            val LATENCY_ORDER = ServerComparator<MediaServerResponse>(1)
        }

        override fun compare(o1: T, o2: T): Int {
            val left = o1 as MediaServerResponse
            val right = o2 as MediaServerResponse
            return when (ordering) {
                // Higher score first: for scores 5 and 8, compare(5-entry, 8-entry) gives 8 - 5 =
                // 3 > 0, so the 8-entry sorts ahead.
                0 -> ((right.maxScore - left.maxScore)).toInt()
                else -> ((left.latencyMs) - (right.latencyMs)).toInt()
            }
        }
    }

}
