/*
 * Reads the APK's zip comment once, on first access, and parses it as JSON. Every getter then
 * reads one key from that cached object.
 */
package sdk.common.host

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import org.json.JSONObject
import java.util.zip.ZipFile

/**
 * Channel data written into the APK's zip comment as JSON ("channel", "apk_attribution", ...).
 * An APK without it gives empty values.
 */
object ApkChannelUtils {
    private val info: JSONObject by lazy { read() }

    private fun read(): JSONObject {
        return try {
            val apk = CommonCoreData.getInstance().appContext.applicationInfo.sourceDir
            val comment = ZipFile(apk).use { it.comment }
            // Any failure yields an empty object, whether the path is missing, the zip is
            // unreadable or the comment is not JSON. In that case the getters return "" and
            // getAdAttribution returns an empty map, and nothing is reread later.
            if (comment.isNullOrBlank()) JSONObject() else JSONObject(comment)
        } catch (t: Throwable) {
            JSONObject()
        }
    }

    /**
     * optString returns "" for a missing key, never null.
     */
    fun getChannelFromApk(): String = info.optString("channel")
    fun getApkAttribution(): String = info.optString("apk_attribution")
    fun getHumeChannel(): String = info.optString("hume_channel")
    fun getApkAttributionEx(): String = info.optString("apk_attribution_ex")
    fun getOpenExtraInfo(): String = info.optString("open_extra_info")
    fun getTraceId(): String = info.optString("trace_id")
    fun getTicketId(): String = info.optString("ticket_id")

    fun getAdAttribution(): HashMap<String, Any?> {
        val result = HashMap<String, Any?>()
        // Only a nested JSON object counts here. Its values are copied as they are, so nested
        // objects stay JSONObject.
        val ad = info.optJSONObject("ad_attribution") ?: return result
        ad.keys().forEach { result[it] = ad.opt(it) }
        return result
    }
}
