/*
 * Runs a scheduled job that rebuilds upload-log parameters from the job's extras. When they carry
 * a user ID and pass isValid, it hands a LogUploadService.UploadTask to the thread pool; otherwise
 * it logs them. Null params or extras skip the work silently.
 */
package com.netease.android.cloud.push

import android.app.job.JobParameters
import android.app.job.JobService

import com.netease.android.cloud.push.data.ResponseUploadLog
import com.netease.ncg.hex.LogUploadService
import com.netease.ncg.hex.ThreadPool
import com.netease.ncg.hex.XLogHelper

class UploadLogJobService : JobService() {

    private val tag = "UploadLogJobService"

    override fun onStartJob(params: JobParameters?): Boolean {
        XLogHelper.infoTagged(tag, "start upload log job")
        params?.extras?.let { bundle ->
            val paramData = ResponseUploadLog().fromBundle(bundle)
            if (paramData.userId != null && paramData.isValid()) {
                ThreadPool.execute(LogUploadService.UploadTask(paramData), null)
            } else {
                XLogHelper.errorTagged("not valid param ResponseUploadLog", paramData.userId)
            }
        }
        // false tells the scheduler the job is done, even though the upload may still be running
        // on the pool.
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // false asks for no reschedule when the job is stopped.
        return false
    }
}
