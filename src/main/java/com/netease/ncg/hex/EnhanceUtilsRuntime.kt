package com.netease.ncg.hex

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import java.util.WeakHashMap

private val lastRuntimes = WeakHashMap<Activity, GameRuntime>()

/**
 * The running game of the page a view sits on: the runtime its game fragment (or activity) keeps.
 * A game view that detaches after its fragment left the page still gets the runtime it ran on.
 */
fun EnhanceUtils.getRuntime(context: Context?): GameRuntime {
    val activity = getActivity(context)
    getRuntimeProvider(context)?.get()?.let { runtime -> return runtime.also { lastRuntimes[activity] = it } }
    return lastRuntimes[activity] ?: error("no game runtime on $activity")
}

/** The game page a view sits on: its activity, or the activity's game fragment. */
fun EnhanceUtils.getRuntimeProvider(context: Context?): RuntimeProvider? {
    val activity = getActivity(context)
    if (activity is RuntimeProvider) return activity
    return (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.firstOrNull { it is RuntimeProvider } as? RuntimeProvider
}

/** Whether the game download was started: its resume state ("mini_download_cache") names a URL. */
fun EnhanceUtils.isUserStarted(): Boolean =
    !ReporterHolder.getContext().getSharedPreferences("mini_download_cache", Context.MODE_PRIVATE).getString("url", "").isNullOrEmpty()
