package com.netease.ncg.hex

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

class MobileNetworkTipView(val container: FrameLayout) {
    /**
     * Inflating with attachToRoot true adds the layout to the container as soon as this object is
     * constructed.
     */
    var binding: GamingDialogMobileNetworkBinding = GamingDialogMobileNetworkBinding.inflate(LayoutInflater.from(container.context), container, true)

    class ConfirmDialogData(
        val title: CharSequence,
        val message: CharSequence,
        val sureMessage: CharSequence,
        val cancelMessage: CharSequence,
        val sureCallback: (Boolean) -> Unit,
        val cancelCallback: (Boolean, View?) -> Unit
    )
}
