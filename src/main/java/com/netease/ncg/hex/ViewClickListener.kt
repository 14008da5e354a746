/*
 * Click handler that calls onClickTarget, a function taking one String, with the String held in
 * the Ref.ObjectRef text, read at click time. Keys 0 and 1 behave the same, and any other key
 * throws.
 */
package com.netease.ncg.hex

import android.view.View
import kotlin.jvm.internal.Ref

class ViewClickListener(
    val key: Int,
    val onClickTarget: Any?,
    val text: Any?
) : View.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(v: View?) {
        when (key) {
            0 -> {
                (onClickTarget as (String?) -> Unit)((text as Ref.ObjectRef<*>).element as String?)
            }
            1 -> {
                (onClickTarget as (String?) -> Unit)((text as Ref.ObjectRef<*>).element as String?)
            }
            else -> throw NullPointerException()
        }
    }
}
