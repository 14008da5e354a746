package com.netease.ncg.hex

import android.app.Activity
import androidx.annotation.LayoutRes

/** The app's dialog builders (DialogFactory) under the name several screens use. */
object DialogHelper {
    @JvmField
    val instance: DialogFactory = DialogFactory

    @JvmStatic
    fun createDialog(activity: Activity, @LayoutRes layoutId: Int): CustomLayoutDialog = DialogFactory.createDialog(activity, layoutId)

    @JvmStatic
    fun showLoadingDialog(activity: Activity, message: String?): CustomLayoutDialog = DialogFactory.showLoadingDialog(activity, message)
}
