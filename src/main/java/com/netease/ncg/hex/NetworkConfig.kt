package com.netease.ncg.hex

/** Settings of the network tests: where they log and which executor runs their threads. */
class NetworkConfig {
    interface Logger {
        fun log(level: Int, vararg objects: Any?)
    }

    interface SyncExecutor {
        fun execute(runnable: Runnable, taskName: String)
    }

    var logger: Logger? = null
    var syncExecutor: SyncExecutor? = null
}
