/*
 * Turns a dismissal into a cancel: while handledFlag is still false, cancelListener is called with
 * the stored UpgradeDialog rather than the dismissed interface passed in.
 */
package com.netease.ncg.hex

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class CancelOnDismissListener(
    val handledFlag: Ref.BooleanRef,
    val cancelListener: DialogInterface.OnCancelListener?,
    val dialog: UpgradeDialog
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        if (!handledFlag.element) {
            cancelListener?.onCancel(this.dialog)
        }
    }
}
