/*
 * Hosts the game's input layer as a FrameLayout that marks the session active on each dispatched
 * input event and feeds key and touch events to the input throttle. It joins the event bus in
 * onAttachedToWindow and leaves it in onDetachedFromWindow, where the server input handler's
 * keyboard, upload, business, share and camera parts drop their views, listeners and pending
 * tasks. While attached, ServerInputData events carry commands shaped as "<number> <value2>
 * <value3>", and the number picks a branch that drives the soft keyboard, browser, mic and camera,
 * image upload, downloads, share, clipboard or screen brightness. The same events also carry
 * round-trip probe replies, which are timed into the RTC reporter. When loading ends and the queue
 * has not started, a play-queue request for the current game code is enqueued, and a gateway
 * connection marks the business data channel ready.
 */
package com.netease.android.cloudgame.gaming.Input

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Base64
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.netease.android.cloudgame.config.CustomizeSettings
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.enhance.share.ShareImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.core.ClipboardHandler
import com.netease.android.cloudgame.gaming.core.IRtcReporter
import com.netease.android.cloudgame.gaming.core.RuntimeRequest
import com.netease.android.cloudgame.gaming.view.notify.UploadHandler
import com.netease.android.cloudgame.gaming.ws.data.ServerInputData
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.optStringWithDefault
import com.netease.android.cloudgame.utils.toLongSafe
import com.netease.ncg.hex.BrightnessUtil
import com.netease.ncg.hex.CallbackHost
import com.netease.ncg.hex.CallbackHostImpl
import com.netease.ncg.hex.ContentItem
import com.netease.ncg.hex.CameraCommand
import com.netease.ncg.hex.DeviceStateHandler
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.getRuntime
import com.netease.ncg.hex.getRuntimeProvider
import com.netease.ncg.hex.EventBus
import com.netease.ncg.hex.EventBusHolder
import com.netease.ncg.hex.GameRuntime
import com.netease.ncg.hex.PlayQueueRequest
import com.netease.ncg.hex.GatewayConnectedEvent
import com.netease.ncg.hex.InputThrottle
import com.netease.ncg.hex.LoadingHandler
import com.netease.ncg.hex.LocalSoftKeyboardView
import com.netease.ncg.hex.VideoSourceImpl
import com.netease.ncg.hex.NgshareCompatHandler
import com.netease.ncg.hex.PermissionService
import com.netease.ncg.hex.QueueState
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.RtcReporterImpl
import com.netease.ncg.hex.ServerInputHandler
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.ShareImageCallback
import com.netease.ncg.hex.NgShareCallback
import com.netease.ncg.hex.Subscribe
import com.netease.ncg.hex.UploadController
import com.netease.ncg.hex.UrlBuilder
import com.netease.ncg.hex.VideoSource
import com.netease.ncg.hex.ViewHelper
import com.netease.ncg.hex.XLogHelper
import org.json.JSONException
import org.json.JSONObject
import java.nio.charset.StandardCharsets

class MobileInputView(context: Context, attr: AttributeSet?) : FrameLayout(context, attr, 0) {
    /**
     * Queue progress shared with PlayQueueRequest; its started flag keeps the loading-end handler
     * from enqueueing the request while it is set.
     */
    @JvmField
    val loadState: QueueState = QueueState()

    /**
     * Runtime resolved from the context once at construction; the callback host, helper, input
     * handler and throttle below are all built from it, so it must be declared first.
     */
    @JvmField
    val gameManager: GameRuntime = EnhanceUtils.getRuntime(context)

    @JvmField
    val viewHelper: ViewHelper = ViewHelper(this, gameManager)

    /**
     * Receives markActive on key, shortcut, generic motion and trackball events and onTouch on
     * touch events; it is cast to CallbackHostImpl at each use.
     */
    @JvmField
    val eventMonitor: CallbackHost? = gameManager.getCallbackHost()

    /**
     * Owns the per-command state (keyboard holder, upload, business, share, device and downloader)
     * that the ServerInputData handler creates lazily and onDetachedFromWindow releases.
     */
    @JvmField
    val serverInputHandler: ServerInputHandler? = ServerInputHandler(this, gameManager)

    /**
     * Sees each key and touch event and holds the enabled/ready flags that gate the round-trip
     * measurement at the end of the ServerInputData handler.
     */
    @JvmField
    val rttMonitor: InputThrottle? = InputThrottle(gameManager)

    /**
     * Marks activity and feeds the throttle before routing, so even keys taken by the soft
     * keyboard count as input.
     */
    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        val callbackHost: CallbackHost? = this.eventMonitor
        if (callbackHost != null) {
            (callbackHost as CallbackHostImpl).markActive()
        }
        this.rttMonitor?.onInputEvent(keyEvent)
        val serverInputHandler = this.serverInputHandler
        if (serverInputHandler != null) {
            val keyboardState = serverInputHandler.keyboardHolder
            if (keyboardState != null) {
                val keyboardView = keyboardState.view
                // While the local soft keyboard is visible, it consumes every key event and super
                // never sees it; when the keyboard is hidden or absent, normal dispatch resumes.
                if (keyboardView != null && keyboardView.visibility == View.VISIBLE) {
                    keyboardView.dispatchKeyEvent(keyEvent)
                    return true
                }
            }
        }
        return super.dispatchKeyEvent(keyEvent)
    }

    /**
     * Fires once the gateway connects, and forwards that readiness to the business controller so
     * it can use the data channel.
     */
    @Subscribe("GatewayConnected")
    fun on(event: GatewayConnectedEvent) {
        val serverInputHandler = this.serverInputHandler
        if (serverInputHandler != null) {
            serverInputHandler.businessHandler.controller.onDataChannelReady()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (EventBusHolder.bus as EventBus).register(this)
        // Called with a null configuration on attach and with the new one on each configuration
        // change.
        this.viewHelper.b(this, null as Configuration?)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        this.viewHelper.b(this, newConfig)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (EventBusHolder.bus as EventBus).unregister(this)
        val serverInputHandler = this.serverInputHandler
        if (serverInputHandler != null) {
            val inputHelper = serverInputHandler.inputHelper
            if (inputHelper != null) {
                inputHelper.release()
            }
            val keyboardState = serverInputHandler.keyboardHolder
            if (keyboardState != null) {
                keyboardState.reset()
            }
            val uploadController = serverInputHandler.uploadController
            if (uploadController != null) {
                // Disables the upload controller rather than dropping it, so the same controller
                // object stays in place.
                uploadController.disabled = true
            }
            val businessHandler = serverInputHandler.businessHandler
            if (businessHandler != null) {
                businessHandler.controller.release()
            }
            val shareHandler = serverInputHandler.shareHandler
            if (shareHandler != null) {
                NgshareCompatHandler.dismissDialog(shareHandler)
                // Clears each pending share item's listener before emptying the list, so items
                // that are still downloading no longer reference the share handler through their
                // callbacks.
                val it = shareHandler.contentList.iterator()
                while (it.hasNext()) {
                    val next = it.next()
                    next.listener = null
                }
                shareHandler.contentList.clear()
            }
            val deviceHandler = serverInputHandler.deviceHandler
            val engine = deviceHandler.session
            // The camera session is reached only through a VideoSourceImpl media engine; when no
            // engine was bound, there is no capturer listener to clear.
            val capturer = if (engine == null) null else (engine as VideoSourceImpl).cameraSession
            if (capturer != null) {
                capturer.listener = null
            }
            val view = deviceHandler.rootView
            if (view != null) {
                // Cancels any close-camera task still pending from a "14" command, so it cannot
                // run after detach.
                view.removeCallbacks(deviceHandler.closeCameraTask)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val width = width
        val height = height
        // Layout can run before the view is measured; a zero width or height is skipped so the
        // display controller only receives a real size, for example 1080x2340.
        if (width > 0 && height > 0) {
            viewHelper.gameInfo.getDisplayController().updateSize(width, height)
        }
    }

    @Subscribe("loading event")
    fun on(event: LoadingHandler.LoadingEvent) {
        // Acts only when loading is hidden, the queue has not started, and the runtime request has
        // a non-empty game code; otherwise the event is ignored.
        if (!event.visible) {
            val loadState = this.loadState
            val gameManager = this.gameManager
            val serverInputHandler = this.serverInputHandler
            if (!loadState.started && gameManager.getRuntimeRequest() != null
                && !TextUtils.isEmpty(gameManager.getRuntimeRequest()!!.gameCode)
            ) {
                // The game code fills the %s in the per-game API path; the request gets the queue
                // state, the input handler and this view.
                val request = PlayQueueRequest(
                    loadState,
                    UrlBuilder.build("/api/v1/games/%s", gameManager.getRuntimeRequest()!!.gameCode),
                    serverInputHandler,
                    this
                )
                SimpleHttp.Dispatcher.enqueue(request)
            }
        }
    }

    /**
     * Runs for every server input event; command dispatch needs a non-empty command and an
     * attached view, but the round-trip check at the end runs whenever the throttle exists.
     */
    @Subscribe("ServerInputData")
    fun on(serverInputData: ServerInputData) {
        val serverInputHandler = this.serverInputHandler
        if (serverInputHandler != null) {
            val cmd = serverInputData.cmd
            XLogHelper.info("GeneralMobileServerInputHandler", "handleCmd, cmd = $cmd")
            if (cmd != null && !TextUtils.isEmpty(cmd) && ViewCompat.isAttachedToWindow(this)) {
                // Example: "1 x hello" splits to ["1","x","hello"], giving i = 1, value2 = "x" and
                // value3 = "hello"; any tokens after the third are not passed on.
                val split = cmd.split(" ".toRegex()).toTypedArray()
                var i = -1
                // i stays -1 when the first token is not all digits or overflows Int (an empty
                // token passes isDigitsOnly but fails toInt), so no branch matches.
                if (split.size >= 1 && TextUtils.isDigitsOnly(split[0])) {
                    try {
                        i = split[0].toInt()
                    } catch (e: NumberFormatException) {
                        XLogHelper.error("unknown command", split[0], e)
                    }
                }
                val value2 = if (split.size >= 2) split[1] else ""
                val value3 = if (split.size >= 3) split[2] else ""
                when (i) {
                    // 1 shows or updates the soft keyboard with value3, and 2 hides it; the holder
                    // is created on first use by either command.
                    1, 2 -> {
                        if (serverInputHandler.keyboardHolder == null) {
                            serverInputHandler.keyboardHolder = LocalSoftKeyboardView.Holder()
                        }
                        val keyboardState = serverInputHandler.keyboardHolder!!
                        if (i == 1) {
                            if (getContext() == null) {
                                XLogHelper.error("MobileLocalSoftKeyboardView", "fail to show ime method", this)
                            } else {
                                val keyboardView = keyboardState.view
                                // A keyboard view attached to a different parent is left from an
                                // earlier layout, so the holder is reset and a fresh view is built
                                // on this one.
                                if (keyboardView != null && keyboardView.parent !== this) {
                                    XLogHelper.trace(
                                        "MobileLocalSoftKeyboardView",
                                        "root layout change, reset it",
                                        keyboardState.view,
                                        this
                                    )
                                    keyboardState.reset()
                                }
                                if (keyboardState.view == null) {
                                    keyboardState.view = LocalSoftKeyboardView(this)
                                }
                                val softKeyboard = keyboardState.view!!
                                // Detach the watcher while the server text is applied so it is not echoed back
                                softKeyboard.editText.removeTextChangedListener(softKeyboard)
                                softKeyboard.setText(value3)
                                softKeyboard.editText.addTextChangedListener(softKeyboard)
                            }
                        } else if (i == 2) {
                            val keyboardView = keyboardState.view
                            if (keyboardView != null) {
                                keyboardView.hide()
                            }
                        }
                    }
                    // 8 opens value2 as a URL.
                    8 -> EnhanceUtils.openUrl(context, value2)
                    // 9 forwards value2 to the business controller, and the command is dropped
                    // when there is no business handler.
                    9 -> {
                        val businessHandler = serverInputHandler.businessHandler
                        if (businessHandler != null) {
                            XLogHelper.debug("HandleBusiness", "business", value2)
                            businessHandler.controller.onMessage(value2)
                        }
                    }
                    // 10 and 11 unmute and mute the mic, 13 opens and 14 closes the camera; all
                    // four share the device handler, which is bound lazily below.
                    10, 11, 13, 14 -> {
                        // The first device command binds this view and the runtime's media engine;
                        // when no engine is available, rootView stays null and the command is
                        // logged and dropped.
                        if (serverInputHandler.deviceHandler.rootView == null) {
                            val engine: VideoSource? = EnhanceUtils.getRuntimeProvider(context)?.getMediaEngine()
                            if (engine != null) {
                                val handler = serverInputHandler.deviceHandler
                                handler.rootView = this
                                handler.session = engine
                            }
                        }
                        val deviceHandler = serverInputHandler.deviceHandler
                        if (deviceHandler.rootView == null) {
                            XLogHelper.error("MobileHandleDevice", "not init", deviceHandler.rootView, deviceHandler.session)
                        } else {
                            val command = CameraCommand()
                            when (i) {
                                10 -> {
                                    command.action = "unmuteMic"
                                    // The mic permission is requested only when the mic is
                                    // enabled; the result goes to onMicPermissionResult, and the
                                    // other lambda asks DeviceStateHandler to request the
                                    // permission for the activity.
                                    if (deviceHandler.micEnabled) {
                                        val activity = EnhanceUtils.getActivityFromView(deviceHandler.rootView)
                                        PluginManager.getPlugin(PermissionService::class.java)
                                            .requestPermission(
                                                "android.permission.RECORD_AUDIO",
                                                { DeviceStateHandler.requestAudioPermission(activity, it) },
                                                { deviceHandler.onMicPermissionResult(it) },
                                                activity
                                            )
                                    } else {
                                        XLogHelper.info("MobileHandleDevice", "audio is disabled")
                                    }
                                }
                                11 -> {
                                    command.action = "muteMic"
                                    val engine = deviceHandler.session
                                    if (engine != null) {
                                        (engine as VideoSourceImpl).setMuted(true)
                                    }
                                    deviceHandler.logMicState("muted")
                                }
                                13 -> {
                                    command.action = "openCamera"
                                    // value3, when all digits, selects the camera index; an
                                    // out-of-range number is logged and the default index on the
                                    // command is kept.
                                    if (!TextUtils.isEmpty(value3) && TextUtils.isDigitsOnly(value3)) {
                                        try {
                                            command.cameraIndex = value3.toInt()
                                        } catch (e: NumberFormatException) {
                                            XLogHelper.error("MobileHandleDevice", i, value3, e)
                                        }
                                    }
                                    // The opened flag is set even when video is disabled, so the
                                    // device handler's state follows the server's request.
                                    deviceHandler.cameraOpened = true
                                    if (deviceHandler.cameraEnabled) {
                                        // The capture size is looked up per device model, with an
                                        // empty default when no entry exists.
                                        val sizeConfig = CustomizeSettings.getStringOrDefault(
                                            "apk_camera_size_model",
                                            Build.MODEL,
                                            ""
                                        )
                                        XLogHelper.info("MobileHandleDevice", "sizeConfig=$sizeConfig")
                                        if (!TextUtils.isEmpty(sizeConfig)) {
                                            try {
                                                // Per-model capture size, written as "<width>x<height>"
                                                val size = sizeConfig.trim().split("x")
                                                val width = size[0].toInt()
                                                val height = size[1].toInt()
                                                // A zero or negative dimension leaves the command's
                                                // size unset.
                                                if (width > 0 && height > 0) {
                                                    command.width = width
                                                    command.height = height
                                                }
                                            } catch (e: Exception) {
                                                XLogHelper.errorStack("MobileHandleDevice", e)
                                            }
                                        }
                                        XLogHelper.trace(
                                            "MobileHandleDevice",
                                            "handleOpenCamera",
                                            command.action,
                                            deviceHandler.session,
                                            deviceHandler.rootView
                                        )
                                        val engine = deviceHandler.session
                                        val capturer = if (engine == null) null else (engine as VideoSourceImpl).cameraSession
                                        // When no camera session exists, the handler is told the
                                        // camera is closed instead of asking for permission.
                                        if (capturer == null) {
                                            deviceHandler.notifyClosed()
                                        } else {
                                            val activity = EnhanceUtils.getActivityFromView(deviceHandler.rootView)
                                            PluginManager.getPlugin(PermissionService::class.java)
                                                .requestPermission(
                                                    "android.permission.CAMERA",
                                                    { DeviceStateHandler.requestCameraPermission(activity, it) },
                                                    { deviceHandler.onCameraPermissionResult(capturer, command, it) },
                                                    activity
                                                )
                                        }
                                    } else {
                                        XLogHelper.info("MobileHandleDevice", "video is disabled")
                                    }
                                    val view = deviceHandler.rootView
                                    if (view != null) {
                                        // An open cancels any close still pending from a recent
                                        // "14" command, so a close followed by an open within five
                                        // seconds leaves the close task unrun.
                                        view.removeCallbacks(deviceHandler.closeCameraTask)
                                    }
                                }
                                14 -> {
                                    command.action = "closeCamera"
                                    // The close is deferred: any earlier pending close is removed,
                                    // then closeCameraTask is posted to run 5000 ms later, so
                                    // repeated closes keep only one task pending.
                                    deviceHandler.cameraOpened = false
                                    val view = deviceHandler.rootView
                                    if (view != null) {
                                        view.removeCallbacks(deviceHandler.closeCameraTask)
                                    }
                                    val delayedView = deviceHandler.rootView
                                    if (delayedView != null) {
                                        delayedView.postDelayed(deviceHandler.closeCameraTask, 5000L)
                                    }
                                }
                            }
                        }
                    }
                    // 12 shows value2 as a message.
                    12 -> EnhanceUtils.showMessage(getContext(), value2)
                    16 -> {
                        XLogHelper.debug("GeneralMobileServerInputHandler", "handleUploadImage", false)
                        // The upload handler and its listener are created once; later "16"
                        // commands only reopen the picker, and picked images reach onImagePicked
                        // with this view.
                        if (serverInputHandler.uploadHandler == null) {
                            serverInputHandler.uploadController.listener = object : UploadController.UploadEventListener {
                                override fun onEvent(event: UploadHandler.UploadEvent) = serverInputHandler.onImagePicked(this@MobileInputView, event)
                            }
                            serverInputHandler.uploadHandler = UploadHandler(this, serverInputHandler.uploadController, 20)
                        }
                        serverInputHandler.uploadController.openPicker(false)
                    }
                    17 -> {
                        XLogHelper.verbose("GeneralMobileServerInputHandler", "handleDownloadImage: $value2")
                        // A value containing "limit_reached" is treated as the screenshot rate
                        // limit, which shows a toast and reports the event; any other value is
                        // saved as a screenshot under the game code, or "" when there is no
                        // runtime request.
                        if (value2.contains("limit_reached")) {
                            EnhanceUtils.showToast(R.string.gaming_screen_shot_frequency_msg)
                            (ReporterHolder.getReporter() as ReporterImpl).reportEvent("screenshot_frequency", null)
                        } else {
                            val request: RuntimeRequest? = EnhanceUtils.getRuntime(getContext()).getRuntimeRequest()
                            serverInputHandler.downloader.saveScreenshot(
                                value2,
                                request?.gameCode ?: "",
                                true
                            )
                        }
                    }
                    19 -> {
                        // value3 is read as the content size and value2 as its URL for the
                        // download item.
                        val longSafe = value3.toLongSafe()
                        XLogHelper.info("GeneralMobileServerInputHandler", "handleDownloadLiteVideo: $value2")
                        EnhanceUtils.getRuntime(getContext()).getRuntimeRequest()
                        serverInputHandler.downloader.startDownload(ContentItem(value2, longSafe, true, true))
                    }
                    20 -> {
                        // The share handler is created once and reused; onDetachedFromWindow
                        // dismisses its dialog and empties its content list.
                        if (serverInputHandler.shareHandler == null) {
                            serverInputHandler.shareHandler = NgshareCompatHandler(
                                getContext(),
                                serverInputHandler.businessHandler,
                                serverInputHandler.downloader
                            )
                        }
                        val shareHandler = serverInputHandler.shareHandler!!
                        // value3 carries Base64 of UTF-8 JSON; a decode or parse failure is logged
                        // and the command is dropped.
                        if (!value3.isEmpty()) {
                            var decoded: String?
                            try {
                                decoded = String(Base64.decode(value3, Base64.DEFAULT), StandardCharsets.UTF_8)
                            } catch (e: Exception) {
                                XLogHelper.failure("HandleNGShareCompat", e, value3)
                                decoded = null
                            }
                            if (!decoded.isNullOrEmpty()) {
                                var json: JSONObject?
                                try {
                                    json = JSONObject(decoded)
                                } catch (e: JSONException) {
                                    XLogHelper.failure("HandleNGShareCompat", e, decoded)
                                    json = null
                                }
                                if (json != null) {
                                    val type = json.optStringWithDefault("type")
                                    if ("TYPE_VIDEO".equals(type, ignoreCase = true)) {
                                        val videoUrl = json.optStringWithDefault("videoUrl")
                                        if (videoUrl.isNullOrEmpty()) {
                                            XLogHelper.warning("HandleNGShareCompat", "video is empty")
                                        } else {
                                            val videoSize = json.optLong("videoSize")
                                            if (videoSize <= 0L) {
                                                XLogHelper.warning("HandleNGShareCompat", "invalid video size: $videoSize")
                                            }
                                            // Only an http(s) URL with a positive size is
                                            // downloaded first, with NgShareCallback added to the
                                            // share list; anything else, including a size of 0, is
                                            // passed straight to sendToHandler.
                                            if (videoUrl.startsWith("http") && videoSize > 0L) {
                                                val downloader = serverInputHandler.downloader
                                                val item = ContentItem(videoUrl, videoSize, false, false)
                                                shareHandler.contentList.add(item)
                                                item.listener = NgShareCallback(item, shareHandler, json)
                                                downloader.startDownload(item)
                                            } else {
                                                shareHandler.sendToHandler(json)
                                            }
                                        }
                                    } else if ("TYPE_IMAGE".equals(type, ignoreCase = true)) {
                                        val image = json.optStringWithDefault("image")
                                        // An http(s) image is loaded with a loading dialog shown
                                        // first, and ShareImageCallback receives the result; other
                                        // values and other types go straight to sendToHandler.
                                        if (image != null && image.startsWith("http")) {
                                            shareHandler.showLoadingDialog()
                                            ShareImpl.loadImage(image, ShareImageCallback(shareHandler, json))
                                        } else {
                                            shareHandler.sendToHandler(json)
                                        }
                                    } else {
                                        shareHandler.sendToHandler(json)
                                    }
                                }
                            }
                        }
                    }
                    21 -> {
                        // The clipboard text is everything after "<command> "
                        val prefixLength = i.toString().length + 1
                        val eventBus = EventBusHolder.bus
                        val event = ClipboardHandler.InputClipEvent(
                            if (cmd.length >= prefixLength) cmd.substring(prefixLength) else ""
                        )
                        (eventBus as EventBus).post(event)
                    }
                    // 23 reacts to the activity name in value2: the face-detect activity forces
                    // full brightness, and any other name ends face-detect mode.
                    23 -> if (!TextUtils.isEmpty(value2)) {
                        val activity = EnhanceUtils.getActivityFromView(this)
                        if (activity != null) {
                            XLogHelper.info(
                                "BrightnessUtil",
                                "handleFaceDetect, " +
                                    value2.contains("com.netease.gl.glidentify.activity.FaceDetectActivity") +
                                    ", " + BrightnessUtil.faceDetecting + ", " + BrightnessUtil.restoreBrightness
                            )
                            if (value2.contains("com.netease.gl.glidentify.activity.FaceDetectActivity")) {
                                // The window's brightness is saved only on the first detection, so
                                // a repeated detection cannot overwrite the saved value with the
                                // forced full brightness.
                                if (!BrightnessUtil.restoreBrightness) {
                                    val window = activity.window
                                    BrightnessUtil.savedBrightness = window.attributes.screenBrightness
                                    BrightnessUtil.restoreBrightness = true
                                }
                                XLogHelper.info(
                                    "BrightnessUtil",
                                    "handleFaceDetect, lastWindowBrightness: " + BrightnessUtil.savedBrightness
                                )
                                BrightnessUtil.faceDetecting = true
                                BrightnessUtil.setWindowBrightness(activity, 1.0f)
                            } else {
                                BrightnessUtil.onFaceDetectQuit(activity)
                            }
                        }
                    }
                }
            }
        }
        val rttMonitor: InputThrottle? = this.rttMonitor
        if (rttMonitor != null) {
            val cmd2 = serverInputData.cmd
            // A "0 <uptime>" reply echoes the probe timestamp; the difference is the round trip time
            if (rttMonitor.enabled && rttMonitor.ready && cmd2 != null && cmd2.startsWith("0 ")) {
                rttMonitor.ready = false
                val substring = cmd2.substring(2)
                // The probe sent SystemClock.uptimeMillis, so the same clock must be used here for
                // the difference to be a duration.
                val l2 = SystemClock.uptimeMillis() - substring.toLongSafe()
                val reporter = rttMonitor.runtime.getRtcReporter()
                (reporter as RtcReporterImpl).rtcProps.put(IRtcReporter.RtcProp.air_rtt, l2)
            }
        }
    }

    override fun dispatchGenericMotionEvent(motionEvent: MotionEvent): Boolean {
        val callbackHost: CallbackHost? = this.eventMonitor
        if (callbackHost != null) {
            (callbackHost as CallbackHostImpl).markActive()
        }
        return super.dispatchGenericMotionEvent(motionEvent)
    }

    override fun dispatchKeyShortcutEvent(keyEvent: KeyEvent?): Boolean {
        val callbackHost: CallbackHost? = this.eventMonitor
        if (callbackHost != null) {
            (callbackHost as CallbackHostImpl).markActive()
        }
        return super.dispatchKeyShortcutEvent(keyEvent)
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        // super runs first so the callback host learns whether a child handled the touch, and the
        // view returns that same result.
        val touchEvent = super.dispatchTouchEvent(motionEvent)
        val callbackHost: CallbackHost? = this.eventMonitor
        if (callbackHost != null) {
            (callbackHost as CallbackHostImpl).onTouch(motionEvent, touchEvent)
        }
        // Only key and touch events go to the throttle; generic motion, shortcut and trackball
        // events just mark the session active.
        this.rttMonitor?.onInputEvent(motionEvent)
        return touchEvent
    }

    override fun dispatchTrackballEvent(motionEvent: MotionEvent): Boolean {
        val callbackHost: CallbackHost? = this.eventMonitor
        if (callbackHost != null) {
            (callbackHost as CallbackHostImpl).markActive()
        }
        return super.dispatchTrackballEvent(motionEvent)
    }
}
