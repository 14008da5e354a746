package com.netease.ncg.hex

import android.view.View
import com.netease.android.cloudgame.plugin.R
import com.netease.android.cloudgame.utils.getStringById

class DialogConfig @JvmOverloads constructor(
        val content: CharSequence,
        var durationMillis: Int = 5000,
        val btnText: String = getStringById(R.string.common_i_know),
        val cancelable: Boolean = true,
        val style: Int = 1,
        val action: OnLinkClickListener? = null,
        val clickListener: View.OnClickListener? = null,
        val extra: Any? = null
)
