/*
 * Carries a fixed percent so that one status update can be posted as a Runnable.
 */
package com.netease.ncg.hex

class ProgressRunnable(private val statusListener: StatusListener, private val percent: Int) : Runnable {
    override fun run() {
        statusListener.onStatus(percent)
    }

}
