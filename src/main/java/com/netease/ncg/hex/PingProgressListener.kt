package com.netease.ncg.hex

import androidx.annotation.WorkerThread

class PingProgressListener(private val round: PingRound, private val total: Int) :
    ProgressListener {
    @WorkerThread
    override fun onProgress(cdnUrl: String?, cost: Long, length: Int) {
        NetworkDiagnostics.log(3, round.tag, cdnUrl, cost, length)
    }

    @WorkerThread
    override fun onError(cdnUrl: String, cost: Long, e: Exception?) {
        NetworkDiagnostics.log(3, round.tag, cdnUrl, cost, e)

        // Callbacks run on worker threads and share the round's results map, so they lock on the
        // round.
        synchronized(round) {
            round.results[cdnUrl] = NetworkTestResult(cdnUrl, cost)
            if (round.results.size < total) {
                // Failed URLs count toward progress as well. For example, 3 results of 8 give 37
                // percent.
                val progress = round.results.size * 100 / total
                val listener = round.statusListener ?: return
                NetworkDiagnostics.mainHandler.post(ProgressRunnable(listener, progress))
            } else {
                // Any pending completion post is removed before posting again, so at most one is
                // queued.
                NetworkDiagnostics.mainHandler.removeCallbacks(round.completeRunnable)
                NetworkDiagnostics.mainHandler.post(round.completeRunnable)
            }
        }
    }

}
