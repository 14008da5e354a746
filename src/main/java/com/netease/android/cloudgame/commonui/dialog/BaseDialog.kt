/*
 * A Dialog base class that is bound to a host Activity and acts as a LifecycleOwner, moving to
 * RESUMED in onCreate and to DESTROYED on dismiss. It registers itself as its own dismiss and
 * cancel listener and forwards those events to a single external listener each. A dismissed flag,
 * set in dismiss and reset in show, lets onDetachedFromWindow call dismiss when the window goes
 * away without one. It also refuses to show over a finishing or destroyed Activity, and retries
 * layout when the decor view first appears with a zero size.
 */
package com.netease.android.cloudgame.commonui.dialog

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.netease.ncg.hex.HexUtils
import com.netease.ncg.hex.XLogHelper

open class BaseDialog(context: Activity, themeResId: Int): Dialog(context, themeResId),
    DialogInterface.OnDismissListener, DialogInterface.OnCancelListener,
    LifecycleOwner, View.OnLayoutChangeListener {
    enum class WindowMode {
        WRAP,
        FULL_WIDTH,
        FULL_HEIGHT,
        FULL_SCREEN,
    }

    /**
     * This is assigned in onCreate, so getLifecycle must not be called before the dialog has been
     * created.
     */
    private lateinit var lifecycleRegistry: LifecycleRegistry

    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var cancelListener: DialogInterface.OnCancelListener? = null

    private var dismissed = false
    val activityContext: Activity

    protected val logTag = "BaseDialog"

    init {
        this.activityContext = context
        // The super calls are needed because the overrides below are final and only store the
        // external listener. That keeps this class as the real listener, so its logging and
        // lifecycle update always run before the caller's listener.
        super.setOnDismissListener(this)
        super.setOnCancelListener(this)
    }

    override fun dismiss() {
        dismissed = true
        super.dismiss()
    }

    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    /**
     * Setting a listener replaces the previous one, and null removes it. The method is final so
     * subclasses cannot take over the real listener slot.
     */
    final override fun setOnCancelListener(listener: DialogInterface.OnCancelListener?) {
        cancelListener = listener
    }

    override fun onCancel(dialog: DialogInterface?) {
        XLogHelper.infoTagged(logTag, "$this, onCancel")
        cancelListener?.onCancel(dialog)
    }

    final override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        XLogHelper.infoTagged(logTag, "$this, onCreate")
        lifecycleRegistry = LifecycleRegistry(this)
        // The lifecycle jumps straight to RESUMED on create and only ever moves to DESTROYED in
        // onDismiss.
        lifecycleRegistry.markState(Lifecycle.State.RESUMED)

        // 与 Activity 的系统 UI 可见性保持一致
        window?.decorView?.let { dialogDecorView ->
            dialogDecorView.systemUiVisibility =
                activityContext.window.decorView.systemUiVisibility
        }

        // 显示时若 decorView 尚未布局出尺寸，则在布局变化时重新请求布局
        setOnShowListener {
            // Only a zero-sized decor view gets the layout listener. onLayoutChange removes it
            // again after its first callback.
            window?.decorView?.let { content ->
                if (content.width == 0
                    || content.height == 0) {
                    XLogHelper.warnTagged(logTag, "onShow, " +
                            "width ${content.width}, height ${content.height}")
                    content.addOnLayoutChangeListener(this)
                }
            }
        }
    }

    override fun show() {
        // Showing over a finishing or destroyed Activity is skipped, and dismiss runs instead, so
        // onDismiss listeners and the DESTROYED state still happen.
        if (!activityContext.isFinishing && !activityContext.isDestroyed) {
            dismissed = false
            super.show()
        } else {
            this.dismiss()
        }
    }

    override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int,
                                bottom: Int, oldLeft: Int, oldTop: Int,
                                oldRight: Int, oldBottom: Int) {
        val width = right - left
        val height = bottom - top
        XLogHelper.infoTagged(logTag, "decorView, onLayoutChange, " +
                "width $width, height $height")
        window?.decorView?.let {
            // The listener is one-shot. A second requestLayout is made only if this layout pass
            // still produced a zero width or height.
            it.removeOnLayoutChangeListener(this)
            if (width == 0 || height == 0) {
                it.requestLayout()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        HexUtils.logBooleanAppended(StringBuilder().append("$this, onDetachedFromWindow, dismissed "),
            dismissed, logTag)

        // 脱离窗口时若尚未 dismiss，则补调 dismiss
        if (!dismissed) {
            // Going through dismiss here also sets the flag, so a repeat detach does not dismiss
            // twice.
            this.dismiss()
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        XLogHelper.infoTagged(logTag, "$this, onDismiss")
        dismissListener?.onDismiss(dialog)
        // This runs after the external listener, so that listener still sees the owner in the
        // RESUMED state.
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED)
    }
}
