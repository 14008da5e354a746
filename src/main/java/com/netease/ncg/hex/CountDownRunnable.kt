/*
 * Decrements a shared counter on each run and runs action on the run that brings it exactly to
 * zero; starting from 3, the third run fires it.
 */
package com.netease.ncg.hex

import kotlin.jvm.internal.Ref

class CountDownRunnable(val counter: Ref.IntRef, val action: Runnable?) : Runnable {
    override fun run() {
        counter.element--
        if (counter.element == 0) {
            action?.run()
        }
    }
}
