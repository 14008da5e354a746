/*
 * Builds two-button dialogs on top of DialogHelper's start-aligned dialog. showDialog is the
 * common path: it skips activities that are not alive and wraps both button listeners in
 * FlagClickListener objects. Those wrappers share one boolean ref with the CancelOnDismissListener
 * that also receives the caller's cancel listener. showTipDialog and showRegionSelectDialog only
 * prepare titles, messages and listeners before delegating to it.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.content.DialogInterface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.getColorById
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import kotlin.jvm.internal.Ref

object DialogHelper2 {
    /**
     * 显示带两个选项的对话框
     * @param cancelOnTouchOutside 触摸弹窗外时是否关闭弹窗
     */
    @Suppress("LocalVariableName")
    fun showDialog(_this: DialogHelper2, activity: Activity?,
                   title: CharSequence?, message: CharSequence?,
                   positiveMessage: CharSequence?, negativeMessage: CharSequence?,
                   positiveListener: View.OnClickListener?,
                   negativeListener: View.OnClickListener?,
                   onCancelListener: DialogInterface.OnCancelListener? = null,
                   cancelOnTouchOutside: Boolean = true) {
        // When the activity is not alive, nothing is shown and no listener is ever called.
        if (ActivityTracker.isActivityAlive(activity)) {
            // One mutable flag, starting false, is captured by both button wrappers and the
            // dismiss listener, so all three see the same state for this dialog instance.
            val pressed = Ref.BooleanRef()
            pressed.element = false
            // The wrappers are tagged 0 for the positive button and 1 for the negative one.
            val dialog = DialogHelper.instance.createStartAlignedDialog(activity!!, title, message,
                positiveMessage, negativeMessage,
                FlagClickListener(0, pressed, positiveListener),
                FlagClickListener(1, pressed, negativeListener))
            // Set before show() so the dismiss listener is already attached for any dismissal,
            // including a touch outside when cancelOnTouchOutside is true.
            dialog.dismissListener = CancelOnDismissListener(pressed, onCancelListener, dialog)
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside)
            dialog.show()
        } // if
    } // showDialog

    /**
     * 显示带确认按钮的提示框
     */
    fun showTipDialog(activity: Activity?,
                      message: CharSequence?, listener: View.OnClickListener?) {
        // Reuses showDialog with fixed title and button texts; the negative button and cancel both
        // get empty listeners, so only the positive button runs caller code.
        showDialog(this, activity, getStringById(R.string.common_tip_title),
            message, getStringById(R.string.common_ok), getStringById(R.string.common_wrong_click),
            listener, View.OnClickListener { }, DialogInterface.OnCancelListener { });
    } // showTipDialog

    fun showRegionSelectDialog(activity: Activity?,
                               bestSpeedRegionName: String?,
                               bestSpeedListener: View.OnClickListener?,
                               fastQueueRegionName: String?,
                               fastQueueListener: View.OnClickListener?,
                               onCancelListener: DialogInterface.OnCancelListener?) {
        XLogHelper.infoTagged("GameCheckUtil",
            "bestSpeedRegionName $bestSpeedRegionName, fastQueueRegionName $fastQueueRegionName")
        // The template receives the best-speed name first and the fast-queue name second; both
        // names are then coloured with the default highlight colour.
        val message = SpannableStringBuilder(getFormattedStringById(
            R.string.gaming_queue_region_select_tip, bestSpeedRegionName ,fastQueueRegionName))
        // A null name is searched as an empty string, which matches at index 0 and gives a
        // zero-length span.
        var index = message.indexOf(bestSpeedRegionName ?: "", 0)
        message.setSpan(ForegroundColorSpan(getColorById(R.color.default_highlight_color)),
            index, index + (bestSpeedRegionName ?: "").length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The second search starts right after the first name, so identical names colour two
        // separate occurrences, e.g. a first match at 4 with length 3 means searching from 7.
        index = message.indexOf(fastQueueRegionName ?: "", index + (bestSpeedRegionName ?: "").length)
        message.setSpan(ForegroundColorSpan(getColorById(R.color.default_highlight_color)),
            index, index + (fastQueueRegionName ?: "").length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The positive button is the fast-queue choice and the negative one is best-speed, the
        // reverse of their order in the message; each listener is wrapped in RegionSelectListener
        // with tag 0 or 1.
        showDialog(this, activity,
            getStringById(R.string.gaming_queue_region_select_title), message,
            getStringById(R.string.gaming_queue_region_fast_queue),
            getStringById(R.string.gaming_queue_region_best_speed),
            RegionSelectListener(0, fastQueueListener),
            RegionSelectListener(1, bestSpeedListener),
            onCancelListener);
    } // showRegionSelectDialog
}
