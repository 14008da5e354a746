package com.netease.ncg.hex

import android.content.Context
import android.content.ContextWrapper

/** A plugin's context; hostContext is the host screen it runs in. */
class PluginContext(val hostContext: Context) : ContextWrapper(hostContext)
