package com.netease.ncg.hex

import androidx.annotation.WorkerThread

class ProgressDownloadListener(private val downloadTask: DownloadTask2, private val total: Int) :
    ProgressListener {
    @WorkerThread
    override fun onProgress(cdnUrl: String?, cost: Long, length: Int) {
        NetworkDiagnostics.log(3, downloadTask.tag, cdnUrl, cost, length)
    }

    @WorkerThread
    override fun onError(cdnUrl: String, cost: Long, e: Exception?) {
        NetworkDiagnostics.log(3, downloadTask.tag, cdnUrl, cost, e)

        // Callbacks run on worker threads and share the task's results map, so they lock on the
        // task.
        synchronized(downloadTask) {
            downloadTask.results[cdnUrl] = NetworkTestResult(cdnUrl, cost)
            if (downloadTask.results.size < total) {
                // Failed URLs count toward progress as well. For example, 3 results of 8 give 37
                // percent.
                val progress = downloadTask.results.size * 100 / total
                val listener = downloadTask.statusListener ?: return
                NetworkDiagnostics.mainHandler.post(ProgressRunnable(listener, progress))
            } else {
                // Any pending completion post is removed before posting again, so at most one is
                // queued.
                NetworkDiagnostics.mainHandler.removeCallbacks(downloadTask.completeRunnable)
                NetworkDiagnostics.mainHandler.post(downloadTask.completeRunnable)
            }
        }
    }

}
