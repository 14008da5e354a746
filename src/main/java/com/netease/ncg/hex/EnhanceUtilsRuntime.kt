package com.netease.ncg.hex

import android.content.Context
import androidx.fragment.app.FragmentActivity

/** The running game of the page a view sits on: the runtime its game fragment (or activity) keeps. */
fun EnhanceUtils.getRuntime(context: Context?): GameInfo {
    val activity = getActivity(context)
    if (activity is RuntimeProvider) return activity.get()
    val provider = (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.firstOrNull { it is RuntimeProvider }
    return (provider as? RuntimeProvider)?.get() ?: error("no game runtime on $activity")
}

/** Whether the game download was started: its resume state ("mini_download_cache") names a URL. */
fun EnhanceUtils.isUserStarted(): Boolean =
    !ReporterHolder.getContext().getSharedPreferences("mini_download_cache", Context.MODE_PRIVATE).getString("url", "").isNullOrEmpty()
