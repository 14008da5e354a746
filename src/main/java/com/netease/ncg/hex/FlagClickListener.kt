/*
 * Sets a shared boolean flag to true and then passes the click on to an optional delegate; a kind
 * other than 0 or 1 throws on click.
 */
package com.netease.ncg.hex

import android.view.View
import kotlin.jvm.internal.Ref

class FlagClickListener(val kind: Int,
    val flag: Ref.BooleanRef,
    val delegate: View.OnClickListener?,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        if (kind == 0) {
            flag.element = true
            delegate?.onClick(view)
            return
        }
        if (kind != 1) {
            throw NullPointerException()
        }
        flag.element = true
        delegate?.onClick(view)
    }
}
