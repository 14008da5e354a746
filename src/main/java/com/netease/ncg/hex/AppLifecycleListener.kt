package com.netease.ncg.hex

/** Told when the user leaves the app with the home key, a home gesture or recent apps. */
interface AppLifecycleListener {
    fun onHomeKeyPressed()
}
