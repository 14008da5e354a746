/*
 * Keeps the device clipboard and the cloud game's clipboard in step, but only after fetchGameInfo
 * learns the game allows it and sets clipboardEnabled. Local clipboard changes, the first sync and
 * returns to the foreground all go through syncClipboard. syncClipboard sends at once when the
 * connection and input are ready, and otherwise asks the runtime for an input-ready callback.
 * doSendClipText encodes the first clip item, sends it as a runtime command and remembers it in
 * lastClipText to skip repeats. Text pushed from the server arrives as an InputClipEvent and is
 * written to the local clipboard.
 */
package com.netease.android.cloudgame.gaming.core

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.util.Base64
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.lifecycle.LifecycleEvent
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.CGService
import com.netease.ncg.hex.ClipboardSyncCallback
import com.netease.ncg.hex.EventBus
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.GameRuntime
import com.netease.ncg.hex.GameInfo2
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.Subscribe
import com.netease.ncg.hex.XLogHelper
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * 处理游戏内剪切板交互
 */
class ClipboardHandler(private val mRuntime: GameRuntime, private val useBase64: Boolean) {

    /**
     * Holds the last text actually sent, after truncation. It is set only when a command goes out.
     */
    private var lastClipText: String? = null
    var clipboardEnabled: Boolean = false
    val clipChangedListener: ClipboardManager.OnPrimaryClipChangedListener =
        ClipboardManager.OnPrimaryClipChangedListener {
            syncClipboard(this)
        }
    /**
     * Shared by the first sync and the delayed foreground sync, so removeCallbacks can target it.
     */
    val syncRunnable: Runnable = Runnable { syncClipboard(this) }

    companion object {
        private const val TAG = "ClipboardHandler"

        fun syncClipboard(handler: ClipboardHandler) {
            // A WL game session skips the websocket checks. Otherwise the socket must exist to
            // sync at all, and must be connected to send right away.
            if (handler.clipboardEnabled &&
                (handler.isWlGameSession() || handler.mRuntime.webSocket != null)) {
                // 连接可用且运行时就绪时直接发送，否则等待就绪回调
                if ((handler.isWlGameSession() || handler.mRuntime.webSocket.connected) &&
                    handler.mRuntime.isInputReady()) {
                    handler.doSendClipText(false)
                    return
                }
                handler.mRuntime.requestInputReady(ClipboardSyncCallback(handler))
            }
        }
    }

    /**
     * When notifyRuntime is true, requestInputReady(null) is called after sending. The immediate
     * path in syncClipboard passes false.
     */
    fun doSendClipText(notifyRuntime: Boolean) {
        val clipboard = ReporterHolder.appContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = clipboard.primaryClip
        if (clip != null && clip.itemCount > 0) {
            val item = clip.getItemAt(0)
            var clipText: String = item.text?.toString() ?: ""
            // 非 Base64 模式下最大限制 100 长度
            if (!useBase64) {
                // Without Base64 the text is cut to 100 characters before the repeat check, so 150
                // characters become the first 100.
                val max = 100
                if (clipText.length > max) {
                    clipText = clipText.substring(0, max)
                }
            }
            if (clipText.isNotBlank() && clipText != lastClipText) {
                CGApp.runWithFlagEnabled {
                    XLogHelper.infoTagged(TAG, "send clip text, clipText: $clipText")
                }
                var encodeClipText = ""
                when {
                    clipText.isBlank() -> {}
                    // WL sessions send the raw text. Otherwise the text is Base64 encoded as UTF-8
                    // with no line breaks, so "hi" becomes "aGk=", or URL encoded, so a space
                    // becomes "+".
                    isWlGameSession() -> {
                        encodeClipText = clipText
                    }
                    useBase64 -> {
                        val clipTextData = clipText.toByteArray(StandardCharsets.UTF_8)
                        val b64Data = Base64.encode(clipTextData, Base64.NO_WRAP)
                        encodeClipText = String(b64Data, StandardCharsets.UTF_8)
                    }
                    else -> {
                        try {
                            encodeClipText = URLEncoder.encode(clipText, "UTF-8")
                        } catch (e: Exception) {
                            XLogHelper.errorStackFormat(TAG, e, "url encode exception")
                        }
                    }
                }

                // If URL encoding failed, encodeClipText stays empty, and nothing is sent or
                // remembered. The command id depends only on useBase64, even in the WL branch: 138
                // with Base64 and 29 without.
                if (encodeClipText.isNullOrBlank()) {
                } else {
                    mRuntime.sendCommand(if (useBase64) {
                        138
                    } else {
                        29
                    }, encodeClipText)
                    if (notifyRuntime) {
                        mRuntime.requestInputReady(null)
                    }
                    lastClipText = clipText
                }
            }
        }
    }

    fun fetchGameInfo() {
        (EventBusHolder2.gameEventBus as EventBus).register(this)
        (EventBusHolder2.appEventBus as EventBus).register(this)
        val gameInfo = mRuntime.getRuntimeRequest() ?: return
        val gameCode = gameInfo.gameCode ?: return
        val request = object: SimpleHttp.GetRequest<GameInfo2>(CGService.apiUrl("/api/v2/games/%s", gameCode)) {}
        request.successCallback = object : SimpleHttp.SuccessCallback<GameInfo2> {
            override fun onSuccess(info: GameInfo2) {
                XLogHelper.infoTagged(TAG, "get game info success, enableClipboard = ${info.enableClipboard}")
                // Enabling adds the clip listener and syncs once right away. A false flag leaves
                // clipboard sync off.
                if (info.enableClipboard) {
                    clipboardEnabled = true
                    val clipboard = ReporterHolder.appContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.addPrimaryClipChangedListener(clipChangedListener)
                    syncRunnable.run()
                }
            }
        }
        request.failCallback = object : SimpleHttp.FailCallback {
            override fun onFail(errorCode: Int, errorMsg: String?) {
                XLogHelper.errorTagged(TAG, "get game info fail, errorCode = $errorCode, errorMsg = $errorMsg")
            }
        }
        SimpleHttp.instance.enqueue(request)
    }

    @Subscribe("on_input_clip_text")
    fun onInputClipText(event: InputClipEvent) {
        if (event.text != null && clipboardEnabled) {
            XLogHelper.infoTagged(TAG, "receive server input clip text, content: ${event.text}")
            try {
                val clipboard = ReporterHolder.appContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The text is set as a plain-text clip with an empty label. Failures are logged
                // and ignored.
                val clip = ClipData.newPlainText("", event.text)
                clipboard.setPrimaryClip(clip)
            } catch (e: Exception) {
                XLogHelper.errorStack(TAG, e)
            }
        }
    }

    @Subscribe("clip_board_foreground")
    fun onLifecycleEvent(event: LifecycleEvent) {
        // 回到前台时读取一次剪切板
        if (event.type == LifecycleEvent.EventType.APP_FOREGROUND && clipboardEnabled) {
            // Removing the pending runnable first collapses repeated foreground events within 500
            // ms into one sync.
            CGApp.getMainHandler().removeCallbacks(syncRunnable)
            CGApp.getMainHandler().postDelayed(syncRunnable, 500)
        }
    }

    fun isWlGameSession(): Boolean {
        val gameInfo = mRuntime.currentGame()
        // Returns false when there is no current game.
        return gameInfo?.isWlGame() ?: false
    }

    class InputClipEvent(val text: String?)
}
