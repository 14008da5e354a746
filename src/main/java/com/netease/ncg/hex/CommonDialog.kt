/*
 * Each appearance setter stores its value and calls refresh. refresh rewrites the views only after
 * onCreate has inflated the layout; values set before that are applied by the refresh at the end
 * of onCreate. The alias properties (titleText, textColor, canCancel, autoDismiss and the
 * click-listener names) forward to the primary ones. Button clicks read the stored listener at
 * click time, so a listener may be swapped while the dialog shows.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.netease.android.cloudgame.commonui.R
import com.netease.android.cloudgame.commonui.dialog.BaseDialog

/**
 * The app's plain prompt: optional icon, title, message, a hint line and up to three buttons (positive,
 * negative and a progress button that replaces the positive one while its text is set). Fields may be
 * changed while the dialog shows; the views follow.
 */
open class CommonDialog(activity: Activity) : BaseDialog(activity, 0) {

    /**
     * The Java setter is named setTitleValue so it does not collide with the dialog's own
     * setTitle(CharSequence).
     */
    @set:JvmName("setTitleValue")
    var title: CharSequence? = null
        set(value) {
            field = value
            refresh()
        }

    var titleText: CharSequence?
        get() = title
        set(value) {
            title = value
        }

    var message: CharSequence? = null
        set(value) {
            field = value
            refresh()
        }

    /** Gravity of the message text. */
    var messageGravity: Int = Gravity.CENTER
        set(value) {
            field = value
            refresh()
        }

    /** Gravity of the title and message block. */
    var gravity: Int = Gravity.CENTER
        set(value) {
            field = value
            messageGravity = value
        }

    /**
     * Only a value above zero shows the icon; -1 or 0 hides it, as refresh checks.
     */
    var iconId: Int = -1
        set(value) {
            field = value
            refresh()
        }

    var positiveText: CharSequence? = null
        set(value) {
            field = value
            refresh()
        }
    var negativeText: CharSequence? = null
        set(value) {
            field = value
            refresh()
        }
    /**
     * Read when the button is clicked, so changing it needs no refresh.
     */
    var positiveListener: View.OnClickListener? = null

    /** The positive button's width in pixels; -1 keeps the layout's width. */
    var positiveButtonWidth: Int = -1
        set(value) {
            field = value
            refresh()
        }
    var negativeListener: View.OnClickListener? = null

    var progressText: CharSequence? = null
        set(value) {
            field = value
            refresh()
        }
    var progressListener: View.OnClickListener? = null

    var hintText: CharSequence? = null
        set(value) {
            field = value
            refresh()
        }
    var hintListener: View.OnClickListener? = null

    /**
     * Null leaves the layout's colour. Once a colour is applied, setting null later does not reset
     * it, because refresh only calls setTextColor for a non-null value.
     */
    var positiveTextColor: Int? = null
        set(value) {
            field = value
            refresh()
        }

    var textColor: Int?
        get() = positiveTextColor
        set(value) {
            positiveTextColor = value
        }

    var positiveClickListener: View.OnClickListener?
        get() = positiveListener
        set(value) {
            positiveListener = value
        }

    var negativeClickListener: View.OnClickListener?
        get() = negativeListener
        set(value) {
            negativeListener = value
        }

    /** The buttons' look; -1 keeps the default one. */
    var style: Int = -1

    /** The hint line (which shows the version in the upgrade prompt) is shown only while this is true. */
    var showVersion = true
        set(value) {
            field = value
            refresh()
        }

    /** Back and outside touches may cancel the dialog. */
    @set:JvmName("setCancelableValue")
    var cancelable = true
        set(value) {
            field = value
            setCancelable(value)
        }

    @set:JvmName("setCanCancelValue")
    var canCancel: Boolean
        get() = cancelable
        set(value) {
            cancelable = value
        }

    /** A button click closes the dialog after its listener ran, unless turned off here. */
    var dismissOnPosClick = true
    var dismissOnNegClick = true

    /**
     * Reads true only when both dismiss flags are true; writing sets both.
     */
    var autoDismiss: Boolean
        get() = dismissOnPosClick && dismissOnNegClick
        set(value) {
            dismissOnPosClick = value
            dismissOnNegClick = value
        }

    /** Back closes the dialog only while this is true. */
    @JvmField var backCancelable = true

    var onDismiss: (() -> Unit)? = null

    /**
     * Renamed for Java so it does not clash with the setDismissListener method declared below; the
     * setter also registers the listener on the dialog.
     */
    @set:JvmName("setDismissListenerValue")
    var dismissListener: DialogInterface.OnDismissListener? = null
        set(value) {
            field = value
            setOnDismissListener(value)
        }

    var cancelListener: DialogInterface.OnCancelListener? = null
        set(value) {
            field = value
            setOnCancelListener(value)
        }

    /**
     * Stays null until onCreate. refresh returns early while it is null, which is what lets the
     * setters run before the dialog is shown.
     */
    private var contentView: View? = null

    fun setTitleText(resId: Int) {
        title = context.getString(resId)
    }

    fun setTitleId(resId: Int) = setTitleText(resId)

    fun setTitleRes(resId: Int) = setTitleText(resId)

    fun setPositiveButton(textId: Int, listener: View.OnClickListener?) {
        positiveText = context.getString(textId)
        positiveListener = listener
    }

    fun setNegativeButton(textId: Int, listener: View.OnClickListener?) {
        negativeText = context.getString(textId)
        negativeListener = listener
    }

    fun setDismissListener(listener: DialogInterface.OnDismissListener?) {
        dismissListener = listener
    }

    fun setBackDismissEnabled(enabled: Boolean) {
        backCancelable = enabled
    }

    fun setTouchDismissEnabled(enabled: Boolean) {
        setCanceledOnTouchOutside(enabled)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.common_dialog, null)
        setContentView(view)
        contentView = view
        // The listener runs first, then dismiss, so the listener still sees the dialog open. With
        // dismissOnPosClick off, the dialog stays up after the click.
        view.findViewById<Button>(R.id.common_dialog_positive).setOnClickListener {
            positiveListener?.onClick(it)
            if (dismissOnPosClick) dismiss()
        }
        view.findViewById<Button>(R.id.common_dialog_negative).setOnClickListener {
            negativeListener?.onClick(it)
            if (dismissOnNegClick) dismiss()
        }
        // The progress and hint views only call their listeners and never dismiss the dialog on
        // their own.
        view.findViewById<Button>(R.id.common_dialog_progress).setOnClickListener {
            progressListener?.onClick(it)
        }
        view.findViewById<TextView>(R.id.common_dialog_hint).setOnClickListener {
            hintListener?.onClick(it)
        }
        // Applies the fields that were set before the layout existed.
        refresh()
    }

    private fun refresh() {
        val view = contentView ?: return
        val icon = view.findViewById<ImageView>(R.id.common_dialog_icon)
        if (iconId > 0) {
            icon.setImageResource(iconId)
            icon.visibility = View.VISIBLE
        } else {
            icon.visibility = View.GONE
        }
        view.findViewById<TextView>(R.id.common_dialog_title).showText(title)
        view.findViewById<TextView>(R.id.common_dialog_message).apply {
            showText(message)
            gravity = messageGravity
        }
        // hintText shows only while showVersion is true; otherwise the hint line stays hidden even
        // when text is set.
        view.findViewById<TextView>(R.id.common_dialog_hint).showText(if (showVersion) hintText else null)
        // A non-empty progressText hides the positive button by passing it null text and shows the
        // progress button in its place. Clearing progressText brings the positive button back.
        // Example: positiveText "OK" with progressText "50%" shows only the progress button.
        val showProgress = !TextUtils.isEmpty(progressText)
        view.findViewById<Button>(R.id.common_dialog_progress).showText(progressText)
        view.findViewById<Button>(R.id.common_dialog_positive).apply {
            showText(if (showProgress) null else positiveText)
            positiveTextColor?.let { setTextColor(it) }
            // Applied only for widths of 0 or more. Setting -1 later does not restore a layout
            // width that was already overwritten.
            if (positiveButtonWidth >= 0) layoutParams = layoutParams.apply { width = positiveButtonWidth }
        }
        view.findViewById<Button>(R.id.common_dialog_negative).showText(negativeText)
    }

    /**
     * Empty or null text hides the view with GONE so it takes no space; any text makes it visible.
     */
    private fun TextView.showText(value: CharSequence?) {
        text = value
        visibility = if (TextUtils.isEmpty(value)) View.GONE else View.VISIBLE
    }

    /**
     * With backCancelable false, the back press is dropped before the dialog's own handling, so
     * nothing is cancelled. Outside touches are governed separately through
     * setTouchDismissEnabled.
     */
    override fun onBackPressed() {
        if (backCancelable) {
            super.onBackPressed()
        }
    }

    /**
     * The Kotlin callback runs after the base class has handled the dismiss.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        onDismiss?.invoke()
    }
}
