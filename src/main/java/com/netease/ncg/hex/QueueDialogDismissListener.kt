package com.netease.ncg.hex

import android.app.Activity
import android.app.Dialog

/**
 * The queue-ready prompt went away: the prompt screen closes. The countdown task stops by itself
 * once its dialog no longer shows.
 */
class QueueDialogDismissListener(
    private val activity: Activity,
    private val task: Runnable,
    private val dialog: Dialog
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
