package com.netease.android.cloudgame.activity

import android.view.View

/** Hides the splash cover; posted when the screen leaves portrait. */
class CoverRunnable(private val cover: View) : Runnable {
    override fun run() {
        cover.visibility = View.GONE
    }
}
