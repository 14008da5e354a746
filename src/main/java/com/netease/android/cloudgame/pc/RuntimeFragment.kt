package com.netease.android.cloudgame.pc

import android.content.Intent
import com.netease.ncg.hex.BaseMiniFragment

/** The cloud-PC game screen; this app runs mobile games only, so it shows nothing. */
class RuntimeFragment : BaseMiniFragment() {
    companion object {
        @JvmStatic
        fun createInstance(intent: Intent): RuntimeFragment = RuntimeFragment().apply { arguments = intent.extras }
    }
}
