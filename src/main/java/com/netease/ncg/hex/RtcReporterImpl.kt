/*
 * Polls streaming statistics in a loop that reschedules itself, and turns them into batched
 * quality reports, first-frame and decoder notifications, and weak-network prompts. start() arms
 * the loop and calls run(), which asks the GameViewController for stats on its executor. The
 * callback wraps the stats in a StatsFrame and posts onStatsFrame to the main thread, which
 * schedules run() again after 100 or 1000 ms. Roughly every 1000 timestamp units a frame builds a
 * report against the previous frame, feeds NetQualityMonitor and joins reportBatch, which is sent
 * at 60 entries or on stop(). rtcProps is a shared store that other code fills and buildReport
 * reads, and stop() clears enabled, which ends the loop.
 */
package com.netease.ncg.hex

import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.ArrayMap
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.Observer
import com.netease.android.cloud.push.data.DataGamesPlaying
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.core.IRtcReporter
import com.netease.android.cloudgame.gaming.core.RuntimeRequest
import com.netease.android.cloudgame.gaming.view.notify.NetPoorHandler
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.DevicesUtils
import com.netease.android.cloudgame.utils.MiniUtils
import com.netease.android.cloudgame.utils.emptyToDefault
import com.netease.android.cloudgame.utils.getStringById
import org.json.JSONException
import org.json.JSONObject
import org.webrtcncg.NetworkMonitor
import sdk.common.host.NetworkState

class RtcReporterImpl : Runnable, IRtcReporter {
    var videoSource: VideoSource? = null
    var runtimeRequest: RuntimeRequest? = null
    var gamesObserver: Observer<DataGamesPlaying>? = null

    var lastFrame: StatsFrame? = null
    val netMonitor = NetQualityMonitor()
    val rtcProps: ArrayMap<IRtcReporter.RtcProp, Any> = ArrayMap<IRtcReporter.RtcProp, Any>()

    /**
     * Volatile because run()'s stats callback reads it on the executor thread while start() and
     * stop() change it.
     */
    @Volatile
    var enabled: Boolean = false
    var height: String = "0"
    var width: String = "0"
    @JvmField
    var tagValue: String = ""
    var appName: String? = null
    val networkState: NetworkState = NetworkState()

    /**
     * Kept current by gamesObserver; a missing lock description becomes "".
     */
    var lockDetailValue: String? = ""
    var userId: String? = null
    var offerIp: String = ""
    var playId: String = ""
    var rtcSession: String = ""
    var useDataChannel: Boolean = false
    var counter: Int = 0
    var secondCounter: Int = 0

    /**
     * Set at construction, so play_time counts from when this object was created, not from
     * start().
     */
    val startTime: Long = System.currentTimeMillis()

    /**
     * flushReports replaces this list instead of clearing it, so this class never appends to a
     * list after it has been handed to sendAsync.
     */
    var reportBatch: MutableList<HashMap<String,*>> = ArrayList();

    /**
     * One-shot hook. While it is set, handleFrame returns true and polling runs every 100 ms until
     * a frame with received fps arrives.
     */
    @JvmField
    @Volatile
    var pendingRunnable: Runnable? = null
    /**
     * One-shot decoder hook that handleFrame fires once a positive frame width parses. Polling
     * also stays at 100 ms while waiting for it.
     */
    @JvmField
    @Volatile
    var pendingCallback: DecoderCallback? = null

    val mainHandler: Handler = Handler(Looper.getMainLooper());
    /**
     * A HashSet, so registering the same listener twice has no extra effect.
     */
    val listeners: MutableSet<StatsListener> = HashSet(2);
    /**
     * Starts at 0.0, so the first valid frame whose timestamp is at least 1000 triggers a report
     * attempt.
     */
    var lastReportTime: Double = 0.0;

    @UiThread
    fun handleFrame( frame: StatsFrame): Boolean {
        if(pendingRunnable != null) {
            if(frame.stats.fpsReceived <= 0) {
                return true
            }
            val j = pendingRunnable;
            pendingRunnable = null;
            j?.run();

            EventBusHolder2.bus.post(FirstFrameEvent());
            RtcReporterStarted.flag = true;
            return true;
        }

        if(pendingCallback == null) return false

        // A width that is not positive means no decoded size is known yet, so the code keeps
        // polling fast without consuming the callback.
        val fpsDecoder = frame.stats.parseInt(frame.stats.frameWidth);
        if(fpsDecoder <= 0) return true

        val k = pendingCallback;
        pendingCallback = null;
        // The field is cleared before the call, so the callback fires at most once per
        // setPendingCallback.
        k?.onDecoderChanged(
            fpsDecoder,
            frame.stats.parseInt(frame.stats.frameHeight),
            if (!TextUtils.isEmpty(frame.stats.codecName)) when (frame.stats.codecName) {
                "H265" -> "hevc"
                "H264" -> "avc"
                "VP8" -> "vp8"
                else -> ""
            } else "",
            frame.stats.decoderName
        );
        // Returning false after firing lets polling drop back to 1 s.
        return false
    }

    /**
     * Main-thread step of the polling loop. Frames that are invalid or arrive while the app is in
     * the background skip all reporting, but the loop still reschedules.
     */
    fun onStatsFrame(frame: StatsFrame) {
        if (!enabled) return

        var hintPending = false;
        if (frame.stats.valid && ActivityTracker.foreground) {
            hintPending = handleFrame(frame);

            // Example: with lastReportTime 5000, a frame at 5800 adds nothing, and a frame at 6000
            // attempts a report and moves lastReportTime to 6000.
            if(frame.stats.timestamp - lastReportTime >= 1000) {
                val it = frame.buildReport(runtimeRequest, lastFrame);
                if(it != null) {
                    reportBatch.add(it);
                }
                lastReportTime  = frame.stats.timestamp.toDouble()
                // This must come after buildReport, which writes the packetLoss that checkNetwork
                // compares.
                netMonitor.checkNetwork(frame);
            }
            // Updated on every valid frame, so buildReport deltas cover the span since the
            // previous poll, not since the previous report.
            lastFrame = frame
            notifyListeners(frame);
            // At about one report per second, a batch is sent roughly once a minute.
            if(reportBatch.size >= 60) {
                flushReports();
            }
        }

        // Removing first keeps at most one scheduled run() pending.
        mainHandler.removeCallbacks(this);
        mainHandler.postDelayed(this,if(hintPending) 100L else 1000L);
    }

    fun flushReports() {
        if(reportBatch.size > 0) {
            // The current list is detached before the async send, so reports added afterwards go
            // into the fresh list.
            val list = reportBatch;
            reportBatch = ArrayList(25);

            (ReporterHolder.getReporter() as ReporterImpl).sendAsync(
                list,
                if (CGService.INS.select.isTestEnv) "https://report-test.example"
                else "https://report.example"
            );
        }
    }

    interface ReportFrame

    interface DecoderCallback {
        fun onDecoderChanged(width: Int, height: Int, codec: String, decoder: String)
    }

    /**
     * Result of one poll. stats holds a default StreamStats until updateStats receives a non-null
     * value.
     */
    class StatsFrame(val owner: RtcReporterImpl) : ReportFrame {
        var stats: StreamStats = StreamStats()
        var range: Range? = null

        @WorkerThread
        fun updateStats(newStats: StreamStats?) {
            val stats = newStats ?: return
            this.stats = stats
        }

        @UiThread
        fun buildReport(req: RuntimeRequest?, last: StatsFrame?) : HashMap<String, Any?>? {
            if(last == null || !last.stats.valid || !this.stats.valid || req == null) {
                return null
            }

            val x = last.stats;
            val y = this.stats;
            if(x.valid && y.valid) {
                // Example: 5 newly lost and 95 newly received packets give packetsR 100, so
                // packetLoss is 5 * 100 / 100 = 5 percent.
                val nackCount = (y.packetsLost - x.packetsLost).coerceAtLeast(0);
                val packetsR = nackCount + (y.packetsReceived - x.packetsReceived).coerceAtLeast(0);
                y.packetLoss = if(packetsR  == 0L) 0 else nackCount * 100 / packetsR;

                // Example: 2,621,440 bytes over 2000 ms gives timeDiff 2, and 2,621,440 * 800 / 2
                // / 1024 / 1024 = 1000, so bitrate is 10.0 Mbit/s. A gap under 1000 ms leaves
                // bitrate unchanged.
                val timeDiff: Long = (y.timestamp - x.timestamp) / 1000;
                if(timeDiff != 0L) {
                    var rate = (y.bytesReceived - x.bytesReceived) * 8 * 100;
                    rate /= timeDiff;
                    rate /= 1024; /*kb*/
                    rate /= 1024; /*mb*/
                    y.bitrate = rate / 100.0;
                }
            }

            val params = HashMap<String, Any?>(60);
            val curr = System.currentTimeMillis();

            params["create_time"] = curr / 1000
            params["latency"] = y.latency
            params["quality"] = req.quality
            params["bandwidth"] = req.bandwidth
            params["region"] = req.region

            // Statistic
            params["fps_received"] = y.fpsReceived
            params["fps_decoded"] = y.fpsDecoded
            params["fps_output"] = y.fpsOutput
            params["nackCount"] = y.nackCount

            // Client
            params["navtive_network"] = EnhanceUtils.getNetworkType()
            params["navtive_type"] = RtcReporterImpl.deviceInfo
            params["navtive_decoder"] = y.decoderName

            // Runtime
            params["game_code"] = req.gameCode

            // Statistic Derived
            params["bitrate"] = y.bitrate

            // Download Speed
            val progress = owner.getLongProp(IRtcReporter.RtcProp.download_progress)
            val lastProgress = owner.getLongProp(IRtcReporter.RtcProp.last_download_progress)
            val lastDownloadTime = owner.getLongProp(IRtcReporter.RtcProp.last_download_time)
            val curTime = SystemClock.elapsedRealtime()
            // Stored on every report, so the next download speed covers only the time since this
            // report.
            owner.rtcProps[IRtcReporter.RtcProp.last_download_progress] = progress
            owner.rtcProps[IRtcReporter.RtcProp.last_download_time] = curTime

            var downloadSpeed = 0.0
            // lastProgress 大于0说明在下载，curTime > lastDownloadTime 说明不是第一次算下载速度
            if (lastProgress > 0 && curTime> lastDownloadTime) {
                // Example: 1,048,576 more bytes over 1000 ms gives 1 / 1 / 1024 / 1024 * 8 * 100 =
                // 800 after rounding, so the speed is 8.0 Mbit/s.
                downloadSpeed = Math.round(
                    (progress - lastProgress) / ((curTime - lastDownloadTime) / 1000.0) / 1024 / 1024.0 * 8 * 100
                ) / 100.0
            }
            params["d_bitrate"] = downloadSpeed

            params["packet_loss"] = y.packetLoss
            params["user_id"] = owner.userId

            var airRtt = owner.getLongProp(IRtcReporter.RtcProp.air_rtt)
            // A positive value is reported once and then reset to -1, so later reports show -1
            // until the prop is written again.
            if(airRtt > 0) owner.rtcProps[IRtcReporter.RtcProp.air_rtt] = -1
            else airRtt = -1
            params["air_rtt"] = airRtt

            params["cur_delay"] = y.currentDelay
            params["decode_ms"] = y.decodeMs
            params["jitter_ms"] = y.jitterMs

            params["render_ms"] = owner.getLongProp(IRtcReporter.RtcProp.render_ms)
            params["ll_count"] = owner.getLongProp(IRtcReporter.RtcProp.little_lags_count)
            params["bl_count"] = owner.getLongProp(IRtcReporter.RtcProp.big_lags_count)
            params["ll_ms"] = owner.getLongProp(IRtcReporter.RtcProp.little_lags_time)
            params["bl_ms"] = owner.getLongProp(IRtcReporter.RtcProp.big_lags_time)
            params["cl_score"] = owner.getLongProp(IRtcReporter.RtcProp.current_lags_score)

            params["offer_ip"] = owner.offerIp
            params["play_id"] = owner.playId
            params["platform"] = "android-mobile-apk"

            // Whole seconds, truncated; 61,900 ms reports 61.
            val time = (curr - owner.startTime) / 1000;
            params["play_time"] = time

            CGApp.runWithFlagEnabled { XLogHelper.infoTagged("RtcReporter", "play_time is$time") }

            params["fps_displayed"] = owner.getLongProp(IRtcReporter.RtcProp.fps_displayed)

            params["rtc_session"] = owner.rtcSession
            // Depends only on the high-fps setting, not on the stream's measured rate.
            params["target_fps"] = if (EnhanceUtils.isHighFpsEnabled(CGApp.getApplication())) 60 else 30
            params["app_ver"] = CGApp.appInfo.versionName

            // Marks whether the data channel or the websocket path is in use.
            params["in"] = if(owner.useDataChannel) "dc" else "ws";
            val playing = PluginManager.getService("gaming", GamePlayingService::class.java)
                .gamesPlayingLiveData.value;
            val playingParams = playing?.params
            if (playingParams != null) {
                // Added only when playing params exist, with a null encoder sent as "".
                params["remote_encoder"] = playingParams.encoder ?: "";
            }
            val ret = owner.rtcProps[IRtcReporter.RtcProp.jank_count];
            // jank_count is expected as a JSON string; other types are ignored. Missing keys read
            // as 0 through optInt, while malformed JSON adds none of the jank fields.
            if(ret is String) {
                try {
                    val jank = JSONObject(ret);
                    params["jank"] = jank.optInt("jankCount");
                    params["jank1"] = jank.optInt("jank1Count");
                    params["jank2"] = jank.optInt("jank2Count");
                    params["jank3"] = jank.optInt("jank3Count");
                    params["jank4"] = jank.optInt("jank4Count");
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            // Joins the two string fields, giving for example "1920x1080".
            params["video_res"] = y.frameWidth + "x" + y.frameHeight
            return params;
        }

        /**
         * A level of 1 picks the medium color and any other level picks the high one. A kind other
         * than "delay" or "lost", including null, gets the normal color.
         */
        fun getNetColor(str: String?, i: Int): Int {
            return when (str) {
                "delay" -> {
                    if (i == 1) CGApp.getResources().getColor(R.color.gaming_net_state_delay_medium_color)
                    else CGApp.getResources().getColor(R.color.gaming_net_state_delay_high_color)
                }
                "lost" -> {
                    if (i == 1) CGApp.getResources().getColor(R.color.gaming_net_state_lost_medium_color)
                    else CGApp.getResources().getColor(R.color.gaming_net_state_lost_high_color)
                }
                else -> CGApp.getResources().getColor(R.color.gaming_net_state_delay_normal_color)
            }
        }
    }

    interface StatsListener {
        @UiThread
        fun onFrame(frame: ReportFrame)
    }

    class Range(val first: Int, val second: Int)

    fun addListener(l: StatsListener?) {
        if (l != null) {
            listeners.add(l)
        }
    }

    fun setPendingRunnable(j: Runnable?) {
        pendingRunnable = j
    }

    fun setPendingCallback(k: DecoderCallback?) {
        pendingCallback = k
    }

    fun removeListener(l: StatsListener?) {
        if (l != null) {
            listeners.remove(l)
        }
    }

    fun notifyListeners(frame: ReportFrame) {
        if (listeners.isEmpty()) return
        // Each listener call is posted separately to the main looper, so listeners run after the
        // current frame handling returns.
        for(l in listeners) mainHandler.post { l.onFrame(frame) }
    }

    /**
     * Accepts Long or Int values; a missing key or any other type, such as the String stored under
     * jank_count, reads as 0.
     */
    fun getLongProp(p: IRtcReporter.RtcProp): Long {
        val e: Any? = rtcProps[p]
        return if (e is Long) {
            e.toLong()
        } else if (e is Int) {
            e.toLong()
        } else 0
    }

    @Deprecated("")
    fun setTagValue(value: String?) {
        if (value != null) {
            tagValue = value
        }
    }

    /**
     * The observer instance is kept, so start() can register the same one again.
     */
    fun removeGamesObserver() {
        if (gamesObserver != null) {
            PluginManager.getService("gaming", GamePlayingService::class.java).gamesPlayingLiveData.removeObserver(gamesObserver!!);
        }
    }

    /**
     * Does nothing unless both the controller and a ready request are given. lastFrame is reset so
     * the new session's first report needs two frames.
     */
    fun start(req: RuntimeRequest?, controller: VideoSource?) {
        if (controller == null || req == null || !req.isReady) return

        lastFrame = null
        enabled = true
        runtimeRequest = req
        videoSource = controller

        userId = AccountPrefUtil.getInstance().getUserId()
        // Removing before observeForever means repeated start() calls never leave duplicate
        // registrations of this observer.
        removeGamesObserver()
        if(gamesObserver == null) {
            gamesObserver = Observer<DataGamesPlaying> { gp: DataGamesPlaying? -> lockDetailValue = gp?.lockDetail?.desc.emptyToDefault("") }
        }
        PluginManager.getService("gaming", GamePlayingService::class.java)
            .gamesPlayingLiveData.observeForever(gamesObserver!!)

        // Null when the key is unset; it is logged and passed unchanged to RenderStatsConfig.
        val config = CustomizeSettings2.settingsPrefs.getString("generic_config_benchmark_config", null)
        XLogHelper.infoTagged("RenderStatistics", config)
        val renderStatsRequest = RenderStatsRequest()
        val renderStatsConfig = RenderStatsRequest.RenderStatsConfig(config)
        renderStatsRequest.reporter = this@RtcReporterImpl
        renderStatsRequest.config = renderStatsConfig
        LogManager.setRenderStatsRequest(renderStatsRequest)

        // Re-register the network observer so that it is added only once
        val observer = NetworkStateObserver(networkState, null)
        val monitor = NetworkMonitor.getInstance()
        // Removal and addition each take the list's own lock, matching how the monitor guards that
        // collection.
        synchronized(monitor.c) {
            monitor.c.remove(observer)
        }
        synchronized(monitor.c) {
            monitor.c.add(observer)
        }
        EnhanceUtils.deviceId = DevicesUtils.getDeviceId()

        // Polls at once instead of waiting for the first delay.
        run();
    }

    fun stop() {
        // Cleared first, so an in-flight stats callback no longer posts onStatsFrame and the loop
        // ends.
        enabled = false

        mainHandler.removeCallbacks(this)
        // Dropping the hooks stops first-frame and decoder notifications from firing in a later
        // session.
        pendingCallback = null
        pendingRunnable = null

        removeGamesObserver()

        LogManager.getInstance().release();
        LogManager.setRenderStatsRequest(null)
        // Sends whatever is left in the batch, however small.
        flushReports()

        val monitor = NetworkMonitor.getInstance()
        val observer = NetworkStateObserver(networkState, null)
        synchronized(monitor.c) {
            monitor.c.remove(observer)
        }
    }

    fun applyVideoResolution(it: StreamStats?) {
        // width and height are updated on the calling thread before the post, so repeated stats
        // with the same size do not queue more applyResolution calls.
        if(it != null && it.valid && (width != it.frameWidth || height != it.frameHeight)) {
            width = it.frameWidth;
            height = it.frameHeight;

            // Formatted as "width:height", for example "1280:720".
            val resolution = "$width:$height";
            SimpleHttp.handler.post {
                val source = videoSource;
                if(source != null) {
                    (source as GameViewController).applyResolution(resolution);
                    XLogHelper.infoTagged("apply video change", resolution);
                }
            }
        }
    }

    /**
     * One poll. Without a videoSource the loop stops here, since nothing reschedules it.
     */
    override fun run() {
        val source = videoSource ?: return
        val cb = VideoSource.StatsCallback { it ->
            val frame = StatsFrame(this)
            frame.updateStats(it)

            val t = Runnable { onStatsFrame(frame) }
            // Resolution changes are applied only for requests whose pc flag is true, and this
            // happens directly on the executor thread.
            if(runtimeRequest?.pc == true) applyVideoResolution(it);
            // A frame that arrives after stop() is dropped here.
            if(enabled) mainHandler.post(t)
        }

        // Statistics are collected on the controller's executor thread
        val controller = source as GameViewController
        GameViewController.statsExecutor.execute { controller.requestStats(cb) }
    }

     /**
      * Inner class, so its posts go through the reporter's mainHandler. Its counters count
      * consecutive reports that crossed a threshold.
      */
     inner class NetQualityMonitor {
        var slowCount = 0
        var lossCount = 0
        var wifiDelayCount = 0
        var wifiLossCount = 0
        var playStartTime: Long = 0
        var fullSpeedEnabled = false
        /**
         * These three values are read once when the monitor is created, unlike the toast
         * thresholds below, which are re-read on every check.
         */
        val weakNetDuration = GameConfigHolder.getIntOrDefault("mini", "full_speed_download_weak_net_duration", 5)
        val weakNetDelayTime = GameConfigHolder.getIntOrDefault("mini", "full_speed_download_weak_net_delay_time", 65)
        val weakNetLossSize = GameConfigHolder.getIntOrDefault("mini", "full_speed_download_weak_net_loss_size", 5)

        fun checkNetwork(frame: StatsFrame) {
            if (!frame.stats.valid) {
                return
            }
            val weakToastDelayTime = GameConfigHolder.getIntOrDefault("mini", "weak_toast_delay_time", 3)
            val weakToastDelay = GameConfigHolder.getIntOrDefault("mini", "weak_toast_delay", 100)
            val weakToastLossTime = GameConfigHolder.getIntOrDefault("mini", "weak_toast_loss_time", 3)
            val weakToastLoss = GameConfigHolder.getIntOrDefault("mini", "weak_toast_loss", 1)
            // Example with the default values: three reports in a row with latency above 100 reach
            // the threshold of 3, and any report at or below 100 resets the count to 0.
            slowCount = if (frame.stats.latency > weakToastDelay) { slowCount + 1 } else { 0 }
            lossCount = if (frame.stats.packetLoss > weakToastLoss) { lossCount + 1 } else { 0 }
            if (slowCount >= weakToastDelayTime || lossCount >= weakToastLossTime) {
                slowCount = 0
                lossCount = 0
                mainHandler.post {
                    // The posted runnable lets the handler reset the counters again when it runs.
                    EventBusHolder2.bus.post(NetPoorHandler.RunnableHolder(Runnable {
                        slowCount = 0
                        lossCount = 0
                    }))
                }
            }

            // Play time is saved in 30-second steps. Example with the default of 600: a stored 590
            // becomes 620 once 30 s have passed, and the next check turns full speed on.
            if (!fullSpeedEnabled) {
                val enableFullDownload = GameConfigHolder.getIntOrDefault("mini", "full_speed_download_weak_net_open_time", 600)
                var totalPlaySec = LocalPrefs.getInt2("total_play_time_sec", 0)
                if (playStartTime <= 0) {
                    playStartTime = System.currentTimeMillis()
                }
                if (totalPlaySec >= enableFullDownload){
                    fullSpeedEnabled = true
                } else {
                    val now = System.currentTimeMillis()
                    if ((now - playStartTime) > 30000) {
                        totalPlaySec += 30
                        LocalPrefs.putIntAsync("total_play_time_sec", totalPlaySec)
                        playStartTime = now
                    }
                }
            } else {
                // Only counts while on Wi-Fi. Switching network type resets both counts.
                wifiDelayCount = if (frame.stats.latency > weakNetDelayTime && ConnectivityManager.TYPE_WIFI == EnhanceUtils.getNetworkType()) wifiDelayCount + 1 else 0
                wifiLossCount = if (frame.stats.packetLoss > weakNetLossSize && ConnectivityManager.TYPE_WIFI == EnhanceUtils.getNetworkType()) wifiLossCount + 1 else 0
                if (wifiDelayCount >= weakNetDuration || wifiLossCount >= weakNetDuration) {
                    // 开启了下载绿色通道，机器性能允许，未下载完成, 未安装
                    if (GameConfigHolder.getBoolean("mini", "download_office_switch", false) && !LowPerformanceJudge.isLowPerformance(
                            CGApp.getApplication()
                        ) && GameConfigHolder.isApkDownloadSupported() && !GameConfigHolder.getBoolean("mini_store", "is_download_complete", false)
                        && GameConfigHolder.getApkPackage().isNotEmpty()
                        && !MiniUtils.isAppInstalled(CGApp.getApplication(), GameConfigHolder.getApkPackage())
                        && !LocalPrefs.getBoolean2("has_show_full_speed_download_tip")// 还未提示过
                        && !LocalPrefs.getBoolean2("has_enter_full_speed_download_mode") //非加速模式
                    ) {
                            // The persisted flag makes this tip show at most once across sessions.
                            LocalPrefs.putBoolean("has_show_full_speed_download_tip", true)
                            EventBusHolder2.bus.post(AnimatedContainer.TimeItem(
                                getStringById(R.string.general_full_speed_info_when_bad_network), 5000
                            ))
                            wifiDelayCount = 0
                            wifiLossCount = 0
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Joined with commas and sent as navtive_type in every report.
         */
        val deviceInfo = "${Build.MANUFACTURER},${Build.DEVICE},${Build.MODEL}"
        val defaultRange: Range = Range(41, 66)

    }
}
