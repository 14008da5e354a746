/*
 * Defines a task that flushes buffered AppLog events when run.
 */
package com.bytedance.ttgame.tob.common.host.main

import com.bytedance.applog.AppLog

object AppLogFlushWorker : Runnable{
    override fun run(){
        AppLog.flush()
    }
}
