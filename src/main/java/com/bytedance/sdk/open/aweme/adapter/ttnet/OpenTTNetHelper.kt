/*
 * Translates between TTNet types and the SDK's own network types. It maps TTNet protocol codes to
 * protocol names and converts header lists in both directions. Each non-trivial method first calls
 * PatchProxy with the shared changeQuickRedirect field. If that call returns a result, the method
 * returns it; otherwise the method runs its own body. The object holds no other state, so its
 * methods can be called in any order.
 */
package com.bytedance.sdk.open.aweme.adapter.ttnet

import android.os.SystemClock
import com.bytedance.retrofit2.client.Header
import com.bytedance.sdk.open.aweme.core.net.OpenNetHeaders
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

object OpenTTNetHelper {

    private const val TAG = "OpenTTNetHelper"

    /**
     * Passed to every PatchProxy.proxy call in this object; each method runs its own body only
     * when that call returns null.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Maps a protocol code to a name, and codes outside 0 to 27 fall to "unknown": for example 3
     * gives "spdy", 12 gives "quic" and -1 gives "unknown".
     */
    @JvmStatic
    fun getTTNetProtocol(protocolNum: Int): String {
        return when (protocolNum) {
            0 -> "unknown"
            1 -> "http/1.1"
            2 -> "spdy"
            3 -> "spdy"
            4 -> "h2"
            5 -> "quic"
            6 -> "h2"
            7 -> "h2"
            8 -> "http/0.9"
            9 -> "http/1.0"
            10, 11, 12, 13, 14, 15, 16, 17, 18, 19 -> "quic"
            20, 21, 22, 23, 24, 25, 26, 27 -> "quic"
            else -> "unknown"
        }
    }

    @JvmStatic
    fun convertHeaders(headers: List<Header>?): OpenNetHeaders {
        val patchHolder: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any?>(headers),
            null,
            changeQuickRedirect,
            true,
            "aa8fa8e0a37c272c5f353ddd5040c6df"
        )
        if (patchHolder != null) {

            return patchHolder.result as OpenNetHeaders

        }
        val builder = OpenNetHeaders.Builder()
        // A null list yields an empty OpenNetHeaders from the untouched builder. Headers whose
        // name or value is null are dropped, and the rest are added in list order.
        if (headers != null) {
            headers.forEach {
                val name = it.name
                val value = it.value
                if (name != null && value != null) {
                    builder.addHeader(name, value)
                }
            }
        }
        return builder.build()
    }

    @JvmStatic
    fun convertHeaders(bdpHeaders: OpenNetHeaders): List<Header> {

        val patchHolder: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any?>(bdpHeaders),
            null,
            changeQuickRedirect,
            true,
            "825c17caa4e3798f78d183e93afcd73f"
        )
        if (patchHolder != null) {

            return patchHolder.result as List<Header>

        }
        // Copies every entry of headerList into a new Header in the same order, with no null
        // filtering.
        val resList = ArrayList<Header>()
        bdpHeaders.headerList.forEach {
            val key = it.name
            val value = it.value
            resList.add(Header(key, value))
        }
        return resList
    }


    /**
     * Converts an uptime-clock timestamp to wall-clock time by adding the current offset between
     * the two clocks. With currentTimeMillis 1,000,000 and uptimeMillis 40,000 the offset is
     * 960,000, so an upTime of 35,000 becomes 995,000; null stays null.
     */
    private fun upTimeToCurrentTime(upTime: Long?): Long? {


        val patchHolder: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any?>(upTime),
            this,
            changeQuickRedirect,
            false,
            "97547592c37bf499b2c13340ed05abb3"
        )
        if (patchHolder != null) {

            return patchHolder.result as Long?

        }
        if (upTime == null) {
            return null
        }
        val current = System.currentTimeMillis()
        val upTimeMs = SystemClock.uptimeMillis()
        val diff = current - upTimeMs
        return diff + upTime
    }

    private fun parseToInt(value: String, defaultValue: Int): Int {

        val patchHolder: PatchProxyResult? = PatchProxy.proxy(
                arrayOf<Any?>(value, defaultValue),
                this,
                changeQuickRedirect,
                false,
                "dc44f3ee2067e6b0059a283ca0ceea41"
        )
        if (patchHolder != null) {

            return patchHolder.result as Int

        }
        // Any parse failure, such as "12a" or an out-of-range number, yields defaultValue instead
        // of an exception.
        try {
            return value.toInt()
        } catch (e: Exception) {
        }
        return defaultValue
    }

}
