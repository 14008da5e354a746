/*
 * Scheduled job that logs, calls PushKeepAlive.wakeUp and returns that result as onStartJob's
 * answer.
 */
package com.netease.android.cloud.push;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.netease.ncg.hex.XLogHelper;
import com.netease.ncg.hex.PushKeepAlive;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AwakePushJobService extends JobService {

    public AwakePushJobService() {
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        XLogHelper.debugTagged("AwakePushJobService", "onStartJob");
        return PushKeepAlive.wakeUp(this);
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false tells the scheduler not to reschedule the job when it is stopped.
        return false;
    }
}
