package com.netease.ncg.hex

import android.content.Context
import androidx.fragment.app.FragmentActivity

/** The running game of the page a view sits on: the runtime its game fragment (or activity) keeps. */
fun EnhanceUtils.getRuntime(context: Context?): GameInfo =
    getRuntimeProvider(context)?.get() ?: error("no game runtime on ${getActivity(context)}")

/** The game page a view sits on: its activity, or the activity's game fragment. */
fun EnhanceUtils.getRuntimeProvider(context: Context?): RuntimeProvider? {
    val activity = getActivity(context)
    if (activity is RuntimeProvider) return activity
    return (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.firstOrNull { it is RuntimeProvider } as? RuntimeProvider
}

/** Whether the game download was started: its resume state ("mini_download_cache") names a URL. */
fun EnhanceUtils.isUserStarted(): Boolean =
    !ReporterHolder.getContext().getSharedPreferences("mini_download_cache", Context.MODE_PRIVATE).getString("url", "").isNullOrEmpty()
