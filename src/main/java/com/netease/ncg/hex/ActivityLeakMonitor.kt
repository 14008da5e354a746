package com.netease.ncg.hex

import android.app.Activity
import java.util.WeakHashMap

/** Activities suspected of leaking, with what holds them; weak keys let collected ones drop out. */
object ActivityLeakMonitor {
    val leaks = WeakHashMap<Activity, String>()
}
