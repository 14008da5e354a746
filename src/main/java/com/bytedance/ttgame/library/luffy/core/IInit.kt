/*
 * Two-step lifecycle contract: init with a Context and RemoteConfigOptions, then update.
 */
package com.bytedance.ttgame.library.luffy.core

import android.content.Context
import sdk.common.host.RemoteConfigOptions

interface IInit {

    fun init(context: Context, options: RemoteConfigOptions)

    fun update()
}
