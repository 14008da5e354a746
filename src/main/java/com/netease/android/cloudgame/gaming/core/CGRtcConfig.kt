/*
 * Supplies the RTC engine with its video settings and decides, per device, whether EGL rendering
 * and H.265 are used. configureRtc pushes fixed engine flags and an optional bitrate triple, and
 * registers this object as the engine's config provider, so the engine can later call
 * isEnableEgl2Cpu and useEglRender. On devices below Android M, attachLayoutListener runs
 * applyBlacklist(true). That call evaluates any rtcConfigData already held and then fetches the
 * blacklist; the response is stored, posted to the HTTP handler and evaluated again with
 * applyBlacklist(false). The private flags shared by applyBlacklist and the provider overrides
 * start in their permissive state, so EGL stays on for both codecs until a blacklist is applied.
 */
package com.netease.android.cloudgame.gaming.core

import android.os.Build
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.config.CustomizeSettings
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.rtc.utils.CGRenderType
import com.netease.android.cloudgame.utils.DevicesUtils
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ncg.hex.CpuIgnoreUtil
import com.netease.ncg.hex.CustomizeSettings2
import com.netease.ncg.hex.RtcConfigProvider
import com.netease.ncg.hex.DefaultFailCallback
import com.netease.ncg.hex.GameViewBounds
import com.netease.ncg.hex.LogManager
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.XLogHelper
import org.json.JSONException
import org.json.JSONObject

object CGRtcConfig : RtcConfigProvider() {
    /**
     * Set only on the SimpleHttp handler after a successful fetch. While it is null,
     * applyBlacklist changes no flags.
     */
    var rtcConfigData: CGRtcConfigData? = null

    /** The blacklist config is loaded (from the cache or the server). */
    fun isInitialized(): Boolean = rtcConfigData != null
    /**
     * The CPU and GPU names are read on the first applyBlacklist call and reused after that. A
     * null result is read again on the next call.
     */
    private var cpuModel: String? = null
    private var gpuModel: String? = null
    /**
     * These defaults are what the provider methods return before any blacklist is applied. They
     * are also the values restored when a channel or uid match resets the flags.
     */
    private var egl2CpuEnabled = false
    private var disableH265 = false
    private var rtc_config_egl_h264 = true
    private var rtc_config_egl_h265 = true

    // rtc config
    fun configureRtc() {
        LogManager.engineConfig().configProvider = this
        LogManager.videoConfig().useRtcApi = false
        LogManager.videoConfig().useRtcApiExtension = true

        XLogHelper.infoTagged("P1080Util", "getIsIgnoreHasPendingTexture " + CpuIgnoreUtil.isIgnoreHasPendingTexture)
        LogManager.videoConfig().ignoreHasPendingTexture = CpuIgnoreUtil.isIgnoreHasPendingTexture
        // Only the exact string "1" turns this on. An empty or missing value leaves low-latency
        // decoding enabled.
        LogManager.videoConfig().disableDecoderLowLatency =
            "1" == CustomizeSettings2.instance.getConfig(
                "hardware",
                "disable_decoder_low_latency",
                ""
            ) // 禁用码流的低延时

        LogManager.videoConfig().renderType = CGRenderType.DEFAULT_RENDER
        LogManager.fieldTrialConfig().enabled = true
        LogManager.fieldTrialConfig().fieldTrials =
            "WebRTC-ZeroPlayoutDelay/min_pacing:10ms,max_decode_queue_size:1/"

        // 设置码率
        val bitrateConfig = CustomizeSettings
            .getStringOrDefault("gaming_rtc_android", "bitrate_array", "")
        XLogHelper.infoTagged("CGRtcConfig", "bitrateConfig: $bitrateConfig")
        // Expects "min,start,max" in bps; for example, "500000,2000000,8000000" gives min 500000,
        // start 2000000 and max 8000000. All three are parsed before any is assigned. A value with
        // fewer than three entries, or one that is not a number, throws, is logged, and leaves all
        // bitrates unchanged.
        if (!TextUtils.isEmpty(bitrateConfig)) {
            try {
                val bitrate = bitrateConfig.split(",")
                val minBps = bitrate[0].toInt()
                val currentBps = bitrate[1].toInt()
                val maxBps = bitrate[2].toInt()
                XLogHelper.infoTagged("CGRtcConfig", "configBitrate min:${minBps}bps, current:${currentBps}bps, max:${maxBps}")
                // 设置最小码率
                LogManager.videoConfig().minBitrate = minBps
                // 设置初始码率
                LogManager.videoConfig().startBitrate = currentBps
                // 设置最大码率
                LogManager.videoConfig().maxBitrate = maxBps
            } catch (e: Exception) {
                XLogHelper.errorStack("CGRtcConfig", e)
            }
        }
        XLogHelper.info("configRtcApi:" + LogManager.videoConfig().useRtcApi + true + LogManager.videoConfig().renderType)
    }

    fun attachLayoutListener(layout: View) {
        // Applies whatever blacklist is already loaded and then triggers the server fetch, so this
        // call is what starts the request.
        applyBlacklist(true)
        layout.addOnLayoutChangeListener(object : View.OnLayoutChangeListener{
            override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Converts edges to a size: left 0 and right 1080 report a width of 1080.
                GameViewBounds.update(left, top, right - left, bottom - top)
            }

        })
    }

    fun requestBlacklist() {
        // The blacklist only matters below Android M, because from M on useEglRender already
        // forces EGL.
        if (isSdkAtLeastM()) {
            return
        }

        val request =
            object : SimpleHttp.GetRequest<SimpleHttp.Response>(
                ReporterHolder.apiConfig().fullUrl("/api/v2/customize-settings/gaming_rtc_android/blacklist")
            ) {
                init {
                    failCallback = DefaultFailCallback.INSTANCE
                    stringCallback = SimpleHttp.RawResponseCallback { handleResponse(it) }
                }

                fun handleResponse(response: String?) {
                    // The blacklist arrives as a JSON string under "val", so the body is parsed
                    // twice: first as a JSON object, then the extracted string through Gson.
                    val json: String = try {
                        val responseJson = JSONObject(response)
                        responseJson.optString("val")
                    } catch (e: JSONException) {
                        XLogHelper.throwableStack(e)
                        return
                    }
                    if (TextUtils.isEmpty(json)) return
                    val packageData: CGRtcConfigData? =
                        try {
                            Gson().fromJson(json, CGRtcConfigData::class.java)
                        } catch (e: JsonParseException) {
                            XLogHelper.errorStack("CGRtcConfig", e)
                            return
                        }

                    // The raw blacklist string is written to preferences before the in-memory
                    // value is replaced.
                    ReporterHolder.appContext().getSharedPreferences("VideoSinkAdapter", 0).edit().putString("val", json).apply()

                    // Assignment and evaluation run together on the HTTP handler. Passing false
                    // stops applyBlacklist from issuing another request.
                    SimpleHttp.instance.handler.post {
                        rtcConfigData = packageData
                        applyBlacklist(false)
                    }
                }
            }

        SimpleHttp.instance.enqueue(request)
    }

    fun isSdkAtLeastM(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
    }

    fun applyBlacklist(requestConfig: Boolean) {
        if (isSdkAtLeastM()) {
            return
        }
        if (gpuModel == null) {
            gpuModel = DevicesUtils.getGpuModel(ReporterHolder.appContext())
        }
        if (cpuModel == null) {
            cpuModel = DevicesUtils.getCpuModel(ReporterHolder.appContext())
        }
        XLogHelper.info("CGRtcConfig", gpuModel, cpuModel)

        if (rtcConfigData == null) {
        } else {
            val uid = AccountPrefUtil.getInstance().getUserId()
            // Only the last character of the uid is matched, so "12345" is compared as "5". An
            // empty uid is passed as is.
            val uidLast = if (TextUtils.isEmpty(uid)) uid else uid.substring(uid.length - 1)
            // A channel or uid match resets every flag to its default, overriding any CPU or GPU
            // entries.
            if (contains(rtcConfigData!!.getDisableChannel(), "dzpd_mini")
                || contains(rtcConfigData!!.getDisableUid(), uidLast)
            ) {
                egl2CpuEnabled = false
                rtc_config_egl_h264 = true
                rtc_config_egl_h265 = true
                disableH265 = false
            } else {
                // The CPU name must equal a list entry exactly, because contains does no substring
                // or case-insensitive match.
                disableH265 = if (contains(rtcConfigData!!.getDisableH265Cpu(), cpuModel)) {
                    true
                } else {
                    false
                }
                egl2CpuEnabled = contains(rtcConfigData!!.getEnableEgl2Cpu(), cpuModel)
                rtc_config_egl_h265 =
                    !contains(rtcConfigData!!.getDisableH265EglGpu(), gpuModel)
                rtc_config_egl_h264 =
                    !contains(rtcConfigData!!.getDisableH264EglGpu(), gpuModel)
            }
            // DevicesUtils receives the H.265 decision on every evaluation, including after a
            // reset.
            DevicesUtils.setDisableH265(disableH265)
            XLogHelper.info(
                "CGRtcConfig", "cpu:" +
                        cpuModel +
                        ",gpu:" +
                        gpuModel +
                        ",disableH265:" +
                        disableH265 +
                        ",enableEgl2Cpu:" +
                        egl2CpuEnabled +
                        ",useEglH264:" +
                        rtc_config_egl_h264 +
                        ",useEglH265:" +
                        rtc_config_egl_h265 +
                        ",uid:" +
                        uidLast,
                "dzpd_mini"
            )
        }
        if (requestConfig) {
            requestBlacklist()
        }
    }

    /**
     * Gson target for the blacklist. Each field is a comma-separated list that the getters below
     * split into arrays.
     */
    class CGRtcConfigData : SimpleHttp.Response() {
        @JvmField
        @SerializedName("disableChannel")
        var disableChannel: String? = null

        @JvmField
        @SerializedName("disableH264EglGpu")
        var disableH264EglGpu: String? = null

        @JvmField
        @SerializedName("disableH265Cpu")
        var disableH265Cpu: String? = null

        @JvmField
        @SerializedName("disableH265EglGpu")
        var disableH265EglGpu: String? = null

        @JvmField
        @SerializedName("disableUid")
        var disableUid: String? = null

        @JvmField
        @SerializedName("enableEgl2Cpu")
        var enableEgl2Cpu: String? = null
        /**
         * A null or empty text gives an empty array. Trailing empty entries are dropped, so "a,b,"
         * yields [a, b], but ",a" keeps its leading "".
         */
        fun splitList(text: String?): Array<String> {
            if (text == null || TextUtils.isEmpty(text)) {
                return arrayOf()
            }
            return text.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
        }

        fun getDisableChannel(): Array<String> {
            return splitList(disableChannel)
        }

        fun getDisableH264EglGpu(): Array<String> {
            return splitList(disableH264EglGpu)
        }

        fun getDisableH265Cpu(): Array<String> {
            return splitList(disableH265Cpu)
        }

        fun getDisableH265EglGpu(): Array<String> {
            return splitList(disableH265EglGpu)
        }

        fun getDisableUid(): Array<String> {
            return splitList(disableUid)
        }

        fun getEnableEgl2Cpu(): Array<String> {
            return splitList(enableEgl2Cpu)
        }
    }

    // debug log
    override fun debugLog(tag: String, vararg log: Any?) {
        // contentToString renders the varargs in one log line, as in "[a, b]".
        XLogHelper.infoTagged(tag, log.contentToString())
    }

    override fun isEnableEgl2Cpu(): Boolean {
        return egl2CpuEnabled
    }

    /**
     * Below M the result comes from the blacklist flags. egl2CpuEnabled forces EGL for both
     * codecs; otherwise the codec's own flag decides.
     */
    override fun useEglRender(isH265: Boolean): Boolean {
        if (isSdkAtLeastM()) {
            return true
        }
        if (egl2CpuEnabled) {
            return true
        }

        return  if (isH265) {
            rtc_config_egl_h265
        } else {
            rtc_config_egl_h264
        }
    }

    /**
     * Uses a case-sensitive exact comparison. An empty array or a null value returns false.
     */
    fun contains(contains: Array<String>, value: String?): Boolean {
        for (text in contains) {
            if (text.equals(value)) {
                return true
            }
        }
        return false
    }
}
