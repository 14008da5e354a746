/*
 * Countdown timer tied to one BandwidthTask: each tick logs the bytes received since the previous
 * tick, and at the end it stops the task and reports the average bits per second from the first
 * good response to now.
 */
package com.netease.ncg.hex;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.UiThread;

public class BandwidthTimer extends CountDownTimer {

    public final BandwidthTester.BandwidthTask task;
    public long lastBytes = 0;

    public BandwidthTimer(BandwidthTester.BandwidthTask t, long millisInFuture,
                          long countDownInterval) {
        super(millisInFuture, countDownInterval);
        task = t;
    }

    @Override
    @UiThread
    public void onTick(long l) {
        // The difference from the previous tick's total gives the bytes for this interval only.
        long curBytes = task.bytesRead.get() - lastBytes;
        lastBytes = task.bytesRead.get();
        NetworkDiagnostics.log(Log.INFO, "bandwidth", "current byte",
                curBytes, ",MByte:", curBytes / 1024 / 1024);
    }

    @Override
    public void onFinish() {
        task.cancel();
        task.cancelled = true;
        long usedTimeMs = 0;
        // startTimeMs stays -1 until a good response arrives, so a test that never got one keeps
        // usedTimeMs at 0.
        if (task.startTimeMs > 0) {
            usedTimeMs = SystemClock.elapsedRealtime() - task.startTimeMs;
        }
        long retBps;
        if (usedTimeMs > 0) {
            long totalBitRead = task.bytesRead.get() * 8;
            // Bytes become bits and milliseconds become seconds; 1,250,000 bytes in 2000 ms gives
            // 10,000,000 * 1000 / 2000 = 5,000,000 bps.
            retBps = totalBitRead * 1000 / usedTimeMs;
            ((BandwidthResultHandler) task.listener).onBandwidthDetected(task.url, retBps, null);
            NetworkDiagnostics.log(Log.INFO, "bandwidth", "ret bps", retBps);
        } else {
            // With no measured time the rate is 0 and the result carries a timeout exception.
            retBps = 0;
            ((BandwidthResultHandler) task.listener).onBandwidthDetected(task.url, retBps, new Exception("connection time out"));
        }
        NetworkDiagnostics.log(Log.INFO, "bandwidth", HexUtils.concat("usedTimeMs:", usedTimeMs));
    }
}
