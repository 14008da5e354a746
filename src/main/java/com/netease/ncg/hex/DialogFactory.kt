/*
 * Builds two kinds of dialog: a CustomLayoutDialog from a layout resource, and a CommonDialog with
 * a title, a message, two buttons and their listeners. The CommonDialog builders call one another,
 * resolving string resources first and using common_ok and common_cancel as default labels. Each
 * of them ends in createDialogWithGravity, which gets Gravity.START unless a caller invokes it
 * directly. Layout dialogs go through buildDialog, which copies a few fields from the params and
 * calls create() before returning.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.annotation.GravityInt
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.netease.android.cloudgame.commonui.R
import com.netease.android.cloudgame.utils.getStringById

object DialogFactory {

    /**
     * Returns the singleton object itself, for callers that use an accessor.
     */
    fun getInstance(): DialogFactory = this

    fun showLoadingDialog(activity: Activity, message: String? = null, cancelOnTouchOutside: Boolean = true): CustomLayoutDialog {
        val builder: CustomLayoutDialog.CustomDialogParams =
            CustomLayoutDialog.CustomDialogParams().apply {
                this.layoutRes = R.layout.common_dialog_loading_layout
                this.cancelOnTouchOutside = cancelOnTouchOutside
            }
        // The message is applied after buildDialog has already called create(). A null or empty
        // message leaves the layout's own text, and the cast fails if state_message is not a
        // TextView.
        return buildDialog(activity, builder).apply {
            if (!TextUtils.isEmpty(message)) {
                (findViewById<View>(R.id.state_message) as TextView).text = message
            }
        }
    }


    fun createDialog(activity: Activity, @LayoutRes layoutId: Int): CustomLayoutDialog {
        val builder: CustomLayoutDialog.CustomDialogParams =
            CustomLayoutDialog.CustomDialogParams().apply {
                this.layoutRes = layoutId
            }
        return buildDialog(activity, builder)
    }

    /**
     * Only layoutRes, cornerRadius, windowMode and cancelOnTouchOutside come from p, while
     * customView, contentLayoutParams and background are always cleared to null.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun buildDialog(activity: Activity, p: CustomLayoutDialog.CustomDialogParams): CustomLayoutDialog {
        return CustomLayoutDialog(activity, R.style.AppTheme_DialogTheme).apply {
            this.layoutRes = p.layoutRes
            this.customView = null
            this.contentLayoutParams = null
            this.cornerRadius = p.cornerRadius
            this.windowMode = p.windowMode
            this.cancelOnTouchOutside = p.cancelOnTouchOutside
            this.background = null
            // Every caller therefore gets back a dialog on which create() has already been called.
            this.create()
        }
    }

    /**
     * Gives the same dialog as createStartAlignedDialog, and also routes a cancel of the dialog to
     * cancelListener through CancelCallbackListener.
     */
    fun createConfirmDialog(
        activity: Activity, title: CharSequence, message: CharSequence,
        positiveButtonText: CharSequence?, negativeButtonText: CharSequence?,
        okListener: View.OnClickListener?, cancelListener: View.OnClickListener?,
    ): CommonDialog {
        val d = createStartAlignedDialog(
            activity, title, message,
            positiveButtonText, negativeButtonText,
            okListener, cancelListener
        )
        d.cancelListener = CancelCallbackListener(cancelListener)
        return d
    }

    /**
     * Turns a click listener into a cancel callback. The listener receives a null View, and a null
     * listener makes the cancel a no-op.
     */
    class CancelCallbackListener(private val listener: View.OnClickListener?) : DialogInterface.OnCancelListener {
        override fun onCancel(di: DialogInterface) {
            listener?.onClick(null)
        }
    }

    /**
     * Every other CommonDialog builder in this object ends in this method, and all fields are
     * assigned before create() is called.
     */
    fun createDialogWithGravity(
        activity: Activity, title: CharSequence?, message: CharSequence?, @GravityInt gravity: Int,
        positiveButtonText: CharSequence?, negativeButtonText: CharSequence?,
        positiveListener: View.OnClickListener?, negativeListener: View.OnClickListener?,
    ): CommonDialog {
        return CommonDialog(activity).apply {
            this.title = title
            this.message = message
            this.gravity = gravity
            this.positiveText = positiveButtonText
            this.negativeText = negativeButtonText
            this.positiveListener = positiveListener
            this.negativeListener = negativeListener
            create()
        }
    }

    /**
     * Resolves both texts and uses common_ok and common_cancel as the button labels, keeping the
     * cancel wiring of createConfirmDialog.
     */
    fun createConfirmDialogRes(
        activity: Activity, @StringRes titleResId: Int,
        @StringRes messageResId: Int, okListener: View.OnClickListener?,
        cancelListener: View.OnClickListener?,
    ): CommonDialog {
        return createConfirmDialog(
            activity,
            getStringById(titleResId), getStringById(messageResId),
            getStringById(R.string.common_ok), getStringById(R.string.common_cancel),
            okListener, cancelListener
        )
    }

    /**
     * Unlike createStartAlignedDialogRes it takes the button labels as resources, and unlike
     * createConfirmDialogRes it sets no cancel callback.
     */
    fun createDialogRes(
        activity: Activity, @StringRes titleResId: Int,
        @StringRes messageResId: Int, @StringRes positiveButtonTextRes: Int,
        @StringRes negativeButtonTextRes: Int,
        okListener: View.OnClickListener?, cancelListener: View.OnClickListener?,
    ): CommonDialog {
        return createStartAlignedDialog(
            activity,
            getStringById(titleResId),
            getStringById(messageResId),
            getStringById(positiveButtonTextRes),
            getStringById(negativeButtonTextRes), okListener, cancelListener
        )
    }

    /**
     * Uses the same labels as createConfirmDialogRes but sets no cancel callback, so
     * cancelListener is passed only as the negative button listener.
     */
    fun createStartAlignedDialogRes(
        activity: Activity, @StringRes titleResId: Int,
        @StringRes messageResId: Int, okListener: View.OnClickListener?,
        cancelListener: View.OnClickListener?,
    ): CommonDialog {
        return createStartAlignedDialog(
            activity, getStringById(titleResId),
            getStringById(messageResId),
            getStringById(R.string.common_ok),
            getStringById(R.string.common_cancel), okListener, cancelListener
        )
    }

    /**
     * Fixes the gravity to Gravity.START, and okText and cancelText become the positive and
     * negative labels.
     */
    fun createStartAlignedDialog(
        activity: Activity, title: CharSequence?, message: CharSequence?,
        okText: CharSequence?,
        cancelText: CharSequence?, okListener: View.OnClickListener?,
        cancelListener: View.OnClickListener?,
    ): CommonDialog {
        return createDialogWithGravity(
            activity, title, message, Gravity.START, okText, cancelText,
            okListener, cancelListener
        )
    }
}
