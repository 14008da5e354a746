/*
 * Tracks game controllers attached to the device and reports their connections and button presses
 * to JavaScript in a BridgeWebView. JS calls startGamepad, which on the view's thread resets
 * state, starts a rescan loop on the main-looper handler and registers an input-device listener.
 * Both the rescans and the listener feed registerDevice and removeDevice, which keep the devices
 * map and post a delayed connectEvent for each change. Button changes go out through sendKeyEvent
 * as keyEvent calls, with indexes taken from keyCodeToButton or keyCodeToExtra. JS can also show
 * or hide the soft keyboard, and the measured height comes back as an onMessage call that also
 * sets blockEvents.
 */
package com.netease.ncg.hex

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.hardware.input.InputManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.SparseArray
import android.view.InputDevice
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import androidx.core.view.ViewCompat
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import java.util.HashMap
import java.util.Locale

class GamepadBridge(webView: BridgeWebView?) {

    /**
     * Runs on the main looper, so the rescan loop, the delayed connect events and the other
     * re-posting loops all run on the main thread.
     */
    var handler = GamepadHandler(Looper.getMainLooper())
    var deviceListener: InputManager.InputDeviceListener = object : InputManager.InputDeviceListener {
        override fun onInputDeviceAdded(deviceId: Int) {
            forwardAddDevice(this@GamepadBridge, InputDeviceUtils.getInputDevice(deviceId))
        }

        override fun onInputDeviceRemoved(deviceId: Int) {
            forwardRemoveDevice(this@GamepadBridge, deviceId)
        }

        // A change triggers a full rescan instead of a single-device update, so the device's mode
        // (1 or 2) is checked again and a new value is reported.
        override fun onInputDeviceChanged(deviceId: Int) {
            syncDevices(this@GamepadBridge)
        }
    }
    var webView: BridgeWebView? = webView
    /**
     * Keyed by device id. It holds only devices that passed the gamepad checks, and release clears
     * it without sending disconnect events.
     */
    var devices = SparseArray<DeviceState>()
    var started = false
    @JvmField var blockEvents = false

    companion object {
        // Android key code -> button index sent to JS
        @JvmField
        @SuppressLint("UseSparseArrays")
        val keyCodeToButton = SparseArray<Int>()

        /**
         * Indexes 17 and 18 exist in buttonNames but lie past the 16 entries of
         * DeviceState.buttonStates. KEYCODE_BACK appears in both maps.
         */
        @JvmField
        @SuppressLint("UseSparseArrays")
        val keyCodeToExtra = SparseArray<Int>()

        init {
            keyCodeToButton.put(KeyEvent.KEYCODE_BUTTON_A, 0)
            keyCodeToButton.put(KeyEvent.KEYCODE_BUTTON_B, 1)
            keyCodeToButton.put(KeyEvent.KEYCODE_BUTTON_X, 2)
            keyCodeToButton.put(KeyEvent.KEYCODE_BUTTON_Y, 3)
            keyCodeToButton.put(KeyEvent.KEYCODE_BUTTON_L1, 4)
            keyCodeToButton.put(KeyEvent.KEYCODE_BUTTON_R1, 5)
            keyCodeToButton.put(KeyEvent.KEYCODE_BUTTON_L2, 6)
            keyCodeToButton.put(KeyEvent.KEYCODE_BUTTON_R2, 7)
            // BACK and SELECT both map to 8, so JS receives the same index for either key.
            keyCodeToButton.put(KeyEvent.KEYCODE_BACK, 8)
            keyCodeToButton.put(KeyEvent.KEYCODE_BUTTON_SELECT, 8)
            keyCodeToButton.put(KeyEvent.KEYCODE_BUTTON_START, 9)
            keyCodeToButton.put(KeyEvent.KEYCODE_BUTTON_THUMBL, 10)
            keyCodeToButton.put(KeyEvent.KEYCODE_BUTTON_THUMBR, 11)
            keyCodeToButton.put(KeyEvent.KEYCODE_DPAD_UP, 12)
            keyCodeToButton.put(KeyEvent.KEYCODE_DPAD_DOWN, 13)
            keyCodeToButton.put(KeyEvent.KEYCODE_DPAD_LEFT, 14)
            keyCodeToButton.put(KeyEvent.KEYCODE_DPAD_RIGHT, 15)

            keyCodeToExtra.put(KeyEvent.KEYCODE_MENU, 17)
            keyCodeToExtra.put(KeyEvent.KEYCODE_BACK, 18)
        }

        @JvmField
        val buttonNames = arrayOfNulls<String>(20).apply {
            this[0] = "a"
            this[1] = "b"
            this[2] = "x"
            this[3] = "y"
            this[4] = "lb"
            this[5] = "rb"
            this[6] = "lt"
            this[7] = "rt"
            this[8] = "back"
            this[9] = "start"
            this[10] = "axisL"
            this[11] = "axisR"
            this[12] = "up"
            this[13] = "down"
            this[14] = "left"
            this[15] = "right"
            this[17] = "menu"
            this[18] = "back2"
        }

        @JvmStatic
        fun forwardAddDevice(bridge: GamepadBridge, device: InputDevice?) {
            bridge.registerDevice(device)
        }

        @JvmStatic
        fun forwardRemoveDevice(bridge: GamepadBridge, deviceId: Int) {
            bridge.removeDevice(deviceId)
        }

        @JvmStatic
        fun isGamepad(device: InputDevice): Boolean {
            val ltX = device.getMotionRange(MotionEvent.AXIS_LTRIGGER) != null
            val rtX = device.getMotionRange(MotionEvent.AXIS_RTRIGGER) != null
            if (ltX && rtX) return true
            val brakeX = device.getMotionRange(MotionEvent.AXIS_BRAKE) != null
            val gasX = device.getMotionRange(MotionEvent.AXIS_GAS) != null
            if (brakeX && gasX) return true
            return false
        }

        @JvmStatic
        fun syncDevices(bridge: GamepadBridge) {
            // Takes a snapshot of the current ids. Devices already tracked with an unchanged mode
            // return early in registerDevice, so repeated scans send no duplicate events.
            val devices = InputDevice.getDeviceIds()
            for (deviceId in devices) {
                bridge.registerDevice(InputDeviceUtils.getInputDevice(deviceId))
            }
            // Lost ids are collected first and removed after the loop, because removing from the
            // SparseArray during index-based iteration would shift the keys and skip entries.
            val lost = arrayListOf<Int>()
            for (i in 0 until bridge.devices.size()) {
                val deviceId = bridge.devices.keyAt(i)
                var found = false
                for (id in devices) {
                    if (id == deviceId) {
                        found = true
                        break
                    }
                }
                if (!found) {
                    lost.add(deviceId)
                }
            }
            for (deviceId in lost) {
                bridge.removeDevice(deviceId)
            }
            val device = InputDeviceUtils.collectInputDevices()
            if (device != null) {
                val description = device.description
                // Reports the description only when it differs from cachedName, so the same device
                // set is logged and reported once rather than every three seconds.
                if (description != null && description != InputDeviceUtils.cachedName) {
                    InputDeviceUtils.cachedName = device.description
                    val reporter = ReporterHolder.getReporter() as ReporterImpl
                    val params = HashMap<String, Any?>()
                    params["text"] = InputDeviceUtils.cachedName
                    reporter.reportWithLevel(ReportLevel.NORMAL, "input_device", params)
                    XLogHelper.infoTagged("DeviceHub", device.description)
                }
            }
        }
    }

    fun registerDevice(device: InputDevice?) {
        // Null and virtual devices are skipped. The device must also pass
        // InputDeviceUtils.isGamepad before the trigger-axis check picks its mode.
        if (device == null || device.isVirtual) return
        device.sources
        if (!InputDeviceUtils.isGamepad(device)) return

        val deviceId = device.id
        val deviceName = device.name
        // A new device gets mode 2 if it has trigger axes and 1 otherwise. A known device whose
        // mode is unchanged, for example 2 again on a rescan, returns before any notification.
        var state: DeviceState? = devices.get(deviceId)
        if (state == null) {
            state = DeviceState(deviceId, deviceName)
            state.state = if (isGamepad(device)) 2 else 1
            devices.put(deviceId, state)
        } else {
            val s = if (isGamepad(device)) 2 else 1
            if (state.state == s) return
            state.state = s
        }
        notifyConnectionState(state)
    }

    fun removeDevice(deviceId: Int) {
        // Unknown ids are ignored. The state is set to 0 after removal so the pending connect
        // message reports a disconnect.
        val state = devices.get(deviceId) ?: return
        devices.remove(deviceId)
        state.state = 0
        notifyConnectionState(state)
    }

    @JavascriptInterface
    fun startGamepad() {
        XLogHelper.debugTagged("GP", "startGamepad")
        // JavascriptInterface methods run off the UI thread, so the work is posted to the view and
        // any exception is logged instead of thrown. With no web view, nothing happens.
        val r = Runnable {
            startListening()
        }
        val cg = webView
        cg?.post {
            try {
                r.run()
            } catch (e: Exception) {
                XLogHelper.errorStack("GP", e)
            }
        }
    }

    @JavascriptInterface
    fun showKeyboard() {
        val r = Runnable {
            val wv = webView
            // Focus is requested first so the input method has a focused view to attach to. The
            // context is cast to Activity, and a failed cast is caught and logged by the wrapper.
            if (wv == null || !ViewCompat.isAttachedToWindow(wv)) return@Runnable
            wv.requestFocus()
            val imm = wv.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(wv, InputMethodManager.SHOW_FORCED)
            val activity = wv.context as Activity
            KeyboardUtils.measureKeyboardHeight(activity) {
                onKeyboardHeight(it)
            }
        }
        val cg = webView
        cg?.post {
            try {
                r.run()
            } catch (e: Exception) {
                XLogHelper.errorStack("GP", e)
            }
        }
    }

    @JavascriptInterface
    fun hideKeyboard() {
        val r = Runnable {
            val wv = webView
            if (wv == null || !ViewCompat.isAttachedToWindow(wv)) return@Runnable
            val imm = wv.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(wv.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }
        val cg = webView
        cg?.post {
            try {
                r.run()
            } catch (e: Exception) {
                XLogHelper.errorStack("GP", e)
            }
        }
    }

    fun onKeyboardHeight(height: Float) {
        // Sends the share of the screen left above the keyboard, using a US locale for a dot
        // decimal separator. For example, a height of 0.4 gives "0.600".
        val heightStr = String.format(Locale.US, "%.3f", 1.0f - height)
        val cg = webView
        if (cg != null) {
            cg.uiHandler.post {
                cg.callJs("onMessage", "cg_keyboard_show", heightStr)
            }
        }
        setBlockEvents(true)
    }

    fun setBlockEvents(block: Boolean) {
        XLogHelper.debugTagged("GP", "blockEvent $block")
        blockEvents = block
    }


    /**
     * Unregisters the device listener when a web view is present. It always removes every message
     * code the handler re-posts, which stops all loops.
     */
    fun release() {
        XLogHelper.debugTagged("GP", "release")
        val wv = webView
        if (wv != null) {
            val inputManager = wv.context.getSystemService(Context.INPUT_SERVICE) as InputManager
            inputManager.unregisterInputDeviceListener(deviceListener)
        }
        // Clears the listed loop codes and any pending connect events. Devices are dropped without
        // notifying JS, and both flags are reset.
        handler.removeMessages(13)
        handler.removeMessages(12)
        handler.removeMessages(14)
        handler.removeMessages(15)
        handler.removeMessages(6)
        handler.removeMessages(7)
        handler.removeMessages(0x7D0)
        handler.removeMessages(0x3E8)
        devices.clear()
        started = false
        blockEvents = false
    }

    fun startListening() {
        val wv = webView
        if (wv == null || !ViewCompat.isAttachedToWindow(wv)) return
        // Calling release first keeps repeated starts from registering the listener twice or
        // stacking a second rescan loop.
        release()
        // Sent without delay, so a sync runs at once and then repeats every 3000 ms from the
        // handler.
        handler.sendMessage(Message.obtain(handler, 0x3E8))
        val inputManager = wv.context.getSystemService(Context.INPUT_SERVICE) as InputManager
        // A null handler makes callbacks arrive on the calling thread's looper, which here is the
        // view's thread.
        inputManager.registerInputDeviceListener(deviceListener, null)
        started = true
    }

    fun notifyConnectionState(state: DeviceState) {
        // Any code other than 0, 1 or 2 logs as null.
        val stateStr = when (state.state) {
            0 -> "disconnected"
            1 -> "connected, switch the mode and try again."
            2 -> "connected"
            else -> null
        }
        XLogHelper.debugTagged("GP", String.format(Locale.US, "%s(%d) %s.", state.deviceName, state.deviceId, stateStr))
        // Coalesces connect events. A call within 60 ms replaces the pending one for the same
        // device.
        handler.removeMessages(0x7D0, state)
        // The message carries the DeviceState object itself, so JS gets the state value at
        // delivery time. A connect at 0 ms followed by a removal at 30 ms sends one event with
        // state 0 at about 90 ms.
        handler.sendMessageDelayed(handler.obtainMessage(0x7D0, state), 60L)
    }

    fun updateAxisButton(state: DeviceState?, value: Int, negative: Boolean, button: Int) {
        if (state == null) return
        // A zero value releases the button only if it was pressed. A nonzero value presses it only
        // when its sign matches negative. For example, value -1 with negative false changes
        // nothing. The button must be in 0..15 to fit buttonStates.
        if (value == 0) {
            if (state.buttonStates[button].toInt() != 0) {
                sendKeyEvent(state.deviceId, button, 0)
                state.buttonStates[button] = 0
            }
            return
        }
        if (negative && value < 0) {
            sendKeyEvent(state.deviceId, button, 1)
            state.buttonStates[button] = 1
        } else if (!negative && value > 0) {
            sendKeyEvent(state.deviceId, button, 1)
            state.buttonStates[button] = 1
        }
    }

    fun sendKeyEvent(deviceId: Int, button: Int, event: Int): Boolean {
        val wv = webView ?: return false
        if (!ViewCompat.isAttachedToWindow(wv)) return false
        XLogHelper.debugTagged("GP", String.format(Locale.US, "key %d: %s %d", deviceId, buttonNames.getOrNull(button), event))
        // Returns false and sends nothing unless a web view is attached. The ids are formatted as
        // quoted strings in the JS call.
        wv.evaluateJs(String.format(Locale.US, "window.NCGJsBridge.gamepad.keyEvent('%d', '%d', '%d')", deviceId, button, event))
        return true
    }

    class DeviceState(
        var deviceId: Int,
        var deviceName: String?,
    ) {
        /**
         * 0 means disconnected, 1 connected without trigger axes, and 2 connected as a gamepad,
         * matching notifyConnectionState.
         */
        var state = 0
        var axisLX = 0f
        var axisLY = 0f
        var axisRX = 0f
        var axisRY = 0f
        /**
         * One byte per button index 0..15, where 1 means pressed and 0 released, as written by
         * updateAxisButton.
         */
        var buttonStates = ByteArray(16)
    }

    inner class GamepadHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            val what = msg.what
            // These codes re-post themselves every 64 ms with the same args until removed, logging
            // a warning each time.
            if (what == 6 || what == 7) {
                XLogHelper.warnTagged("GP", "No need to append down/hold event")
                handler.sendMessageDelayed(Message.obtain(handler, msg.what, msg.arg1, msg.arg2), 64L)
                return
            }
            if (what == 0x3E8) {
                // Re-scan the connected input devices periodically
                syncDevices(this@GamepadBridge)
                // Reschedules itself, so the rescan repeats every 3000 ms until release removes
                // the code.
                handler.sendMessageDelayed(Message.obtain(handler, msg.what, msg.arg1, msg.arg2), 3000L)
                return
            }
            if (what == 0x7D0) {
                // Dropped without retry if the view is gone or detached when the delay ends.
                val state = msg.obj as DeviceState?
                val cg = webView ?: return
                if (!ViewCompat.isAttachedToWindow(cg) || state == null) return
                cg.evaluateJs(String.format(Locale.US, "window.NCGJsBridge.gamepad.connectEvent('%d', '%d')", state.deviceId, state.state))
                return
            }
            if (what in 12..15) {
                XLogHelper.warnTagged("GP", "No need to append down/hold event")
                handler.sendMessageDelayed(Message.obtain(handler, msg.what, msg.arg1, msg.arg2), 64L)
                return
            }
            // Any other code also re-posts itself every 64 ms with the same args.
            handler.sendMessageDelayed(Message.obtain(handler, msg.what, msg.arg1, msg.arg2), 64L)
        }
    }
}
