/*
 * Holds the settings for one dialog or toast: its message, how long it stays, button text, whether
 * it can be cancelled, a style that also seeds type, optional click handlers and an untyped extra
 * value.
 */
package com.netease.ncg.hex

import android.view.View
import com.netease.android.cloudgame.plugin.R
import com.netease.android.cloudgame.utils.getStringById

class DialogConfig @JvmOverloads constructor(
        val message: CharSequence,
        var durationMillis: Int = 5000,
        val buttonText: String = getStringById(R.string.common_i_know),
        val cancelable: Boolean = true,
        val style: Int = 1,
        val action: ClickableSpanAdapter.OnLinkClickListener? = null,
        val clickListener: View.OnClickListener? = null,
        val extra: Any? = null,
        val type: Int = style,
        /** False hides the toast at once instead of showing it. */
        val useTapAnimation: Boolean = true,
        val onClick: (() -> Unit)? = null
) {
    val visible: Boolean
        get() = useTapAnimation
}
