/*
 * Tracks the soft keyboard from the decor view's visible display frame. The keyboard counts as
 * shown when the area below that frame exceeds 20% of the screen height. addEventListener keeps
 * one KeyboardLayoutListener per activity, hooked to the decor view's ViewTreeObserver and to
 * ActivityHolderRegistry for destroy. That listener passes state changes to its KeyboardListeners,
 * and removeEventListener unhooks it once the last one leaves. measureKeyboardHeight separately
 * polls on the main looper to store the keyboard height as a screen fraction in keyboardHeight.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import com.netease.android.cloudgame.application.CGApp
import java.util.HashMap
import java.util.LinkedList

object KeyboardUtils {
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds each activity strongly; an entry leaves only when removeEventListener drops its last
     * listener.
     */
    private var listenerHolders = HashMap<Activity, KeyboardLayoutListener>()
    /**
     * A fraction of screen height from 0 to 1, not pixels; reset to 0 at the start of each
     * measurement and when one ends without a keyboard.
     */
    var keyboardHeight = 0f
        private set

    fun showKeyboard(view: View?) {
        if (null == view) return
        val service = InputMethodManager::class.java.cast(
                CGApp.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE))
        // Flags 0 asks for a normal, non-forced show of the soft input for this view.
        service.showSoftInput(view, 0)
    }

    fun hideKeyboard(view: View?) {
        if (null == view) return
        val service = InputMethodManager::class.java.cast(
                CGApp.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE))
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        service.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun getDecorView2(activity: Activity): View {
        return activity.window.decorView
    }

    fun measureKeyboardHeight(activity: Activity, callback: HeightCallback) {
        XLogHelper.debugTagged("KeyboardUtils", "measureSoftKeyboardHeight")
        keyboardHeight = 0f
        // Poll interval in milliseconds; elapsed grows by this each tick, so the 300 ms grace
        // covers ticks at 0 to 288 ms.
        val duration = 16L
        val runnable = object : Runnable {
            var elapsed = 0L
            override fun run() {
                // A finishing or destroyed activity stops polling silently, and the callback is
                // never called.
                if (activity.isFinishing) {
                    return
                }
                if (activity.isDestroyed) {
                    return
                }
                val rect = Rect()
                getDecorView2(activity).getWindowVisibleDisplayFrame(rect)
                val screenHeight = EnhanceUtils.getScreenSize(activity).y
                // Fraction of the screen hidden below the visible frame, e.g. screen 2000 px with
                // rect.bottom 1200 gives k = 0.4.
                val k = (screenHeight - rect.bottom).toFloat() / screenHeight.toFloat()

                XLogHelper.debugTagged("KeyboardUtils", "k = $k")

                // keep polling while the ratio still grows, or briefly while no keyboard is visible yet
                if (k - keyboardHeight > 0.001 || (k <= 0.2 && elapsed < 300)) {
                    keyboardHeight = k
                    mainHandler.postDelayed(this, duration)
                } else if (keyboardHeight > 0.2) {
                    XLogHelper.debugTagged("KeyboardUtils", "keyboard height measured $keyboardHeight")
                    callback.onHeightMeasured(keyboardHeight)
                } else {
                    // The keyboard never rose above 20% within the grace period, so no callback is
                    // made.
                    keyboardHeight = 0f
                }
                elapsed += duration
            }
        }
        // The first sample is taken one interval later instead of synchronously.
        mainHandler.postDelayed(runnable, duration)

    }

    fun addEventListener(activity: Activity?, listener: KeyboardListener) {
        if (activity == null) {
            return
        }
        // The first listener for an activity creates the holder, attaches it to the decor view,
        // stores it and registers destroy cleanup; later calls reuse it.
        val holder = listenerHolders[activity] ?: KeyboardLayoutListener(activity).also { holder ->
            val rootView = getDecorView2(activity)
            val observer = rootView.viewTreeObserver
            observer.addOnGlobalLayoutListener(holder)
            listenerHolders[activity] = holder
            ActivityHolderRegistry.attachOnActivityDestroy(activity, holder)
        }
        // Adding the same listener twice has no effect, so each is notified once per change.
        if (!holder.listeners.contains(listener)) {
            holder.listeners.add(listener)
        }
        XLogHelper.info("KeyboardUtils", "setEventListener %s", activity)
    }

    fun removeEventListener(activity: Activity, listener: KeyboardListener) {
        XLogHelper.info("KeyboardUtils", "releaseEventListener %s %s", activity, listener)
        val holder = listenerHolders[activity]
        if (holder != null) {
            holder.listeners.remove(listener)
            // The last listener is gone, so the layout listener is detached and the holder leaves
            // both the map and the registry; the !! holds because holder was found non-null above.
            if (holder.listeners.isEmpty()) {
                getDecorView2(activity).viewTreeObserver.removeOnGlobalLayoutListener(
                        listenerHolders[activity])
                ActivityHolderRegistry.safetyRemoveCallback(activity,
                        listenerHolders.remove(activity)!!)
            }
        }
    }


    /**
     * Re-evaluates keyboard visibility on every global layout and again 80 ms after the latest
     * one, notifying listeners only on a change of state.
     */
    class KeyboardLayoutListener(private val activity: Activity) :
            ViewTreeObserver.OnGlobalLayoutListener {
        private val rootView = getDecorView2(activity)
        private val visibleFrame = Rect()
        private var keyboardShown = false
        private var delayedCheck: Runnable? = null
        val listeners = LinkedList<KeyboardListener>()
        override fun onGlobalLayout() {
            rootView.getWindowVisibleDisplayFrame(visibleFrame)
            val screenHeight =
                    if (rootView.height != 0)
                        // Falls back to the screen height when the root view has no height yet.
                        rootView.height else EnhanceUtils.getScreenSize(activity).y

            val heightDiff = screenHeight - visibleFrame.bottom
            XLogHelper.debugFormat("KeyboardUtils",
                    "screenHeight %d rect %s, onGlobalLayout, height %d, ratio:%f",
                    screenHeight, visibleFrame, heightDiff,
                    heightDiff.toFloat() / screenHeight)
            XLogHelper.debugFormat("KeyboardUtils", "focus view: %s", activity.currentFocus)

            // E.g. height 2000 and diff 800 exceed 400, so shown; listeners get the pixel diff
            // only when this differs from the last state.
            val shown = heightDiff > screenHeight * 0.2
            if (shown != keyboardShown) {
                keyboardShown = shown
                for (listener in listeners) {
                    listener.onKeyboardStateChanged(keyboardShown, heightDiff)
                }
            }
            // One runnable is reused and re-posted on every layout pass, so only the latest check
            // stays pending.
            if (delayedCheck == null) {
                delayedCheck = Runnable { checkKeyboardState() }
            } else {
                mainHandler.removeCallbacks(delayedCheck)
            }
            mainHandler.postDelayed(delayedCheck, 80L)
        }

        /**
         * Repeats the onGlobalLayout test without scheduling, so its result matches what a fresh
         * layout pass would report.
         */
        fun checkKeyboardState() {
            rootView.getWindowVisibleDisplayFrame(visibleFrame)
            val screenHeight =
                    if (rootView.height != 0)
                        rootView.height else EnhanceUtils.getScreenSize(activity).y

            val heightDiff = screenHeight - visibleFrame.bottom
            XLogHelper.debugFormat("KeyboardUtils",
                    "screenHeight %d rect %s, onGlobalLayout, height %d, ratio:%f",
                    screenHeight, visibleFrame, heightDiff,
                    heightDiff.toFloat() / screenHeight)
            XLogHelper.debugFormat("KeyboardUtils", "focus view: %s", activity.currentFocus)

            val shown = heightDiff > screenHeight * 0.2
            if (shown != keyboardShown) {
                keyboardShown = shown
                for (listener in listeners) {
                    listener.onKeyboardStateChanged(keyboardShown, heightDiff)
                }
            }
        }
    }

    /**
     * Receives the fraction of screen height stored in keyboardHeight, not pixels.
     */
    fun interface HeightCallback{
        fun onHeightMeasured(height: Float)
    }

    /**
     * height here is the pixel difference below the visible frame, unlike the fraction in
     * HeightCallback.
     */
    interface KeyboardListener {
        fun onKeyboardStateChanged(shown: Boolean, height: Int)
    }

}
