/*
 * Measures download bandwidth by fetching a URL over and over on a worker thread and counting the
 * bytes received, while a countdown timer on the main thread turns that count into a rate.
 * BandwidthTask.run opens a fresh connection on each pass, records when the first good response
 * arrived and adds every chunk read to bytesRead. A bad status or an I/O error posts one failure
 * result to the main thread and ends the loop. The volatile cancelled flag is shared by both
 * threads, so whichever of the timer or a failure reports first makes the other return without
 * reporting.
 */
package com.netease.ncg.hex;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicLong;

public final class BandwidthTester {
    public volatile boolean started = false;
    public BandwidthTask currentTask = null;

    public static final class BandwidthTask implements Runnable {
        @Override
        @WorkerThread
        public final void run() {
            // A task cancelled before the worker starts does no network work.
            if (cancelled) {
                return;
            }
            // Each pass opens a new connection, so once a download ends the same URL is fetched
            // again until the task is cancelled or a failure breaks the loop.
            while (!cancelled) {
                HttpURLConnection connection = null;
                InputStream input = null;
                try {
                    URL link = new URL(url);
                    connection = (HttpURLConnection) link.openConnection();
                    connection.setRequestProperty("Connection", "Keep-Alive");
                    // A stalled connect or read throws SocketTimeoutException after 3000 ms, which
                    // is an IOException and is handled by the catch below.
                    connection.setConnectTimeout(3000 /* milliseconds */);
                    connection.setReadTimeout(3000 /* milliseconds */);

                    int responseCode = connection.getResponseCode();
                    // Only 200 and 206 count as data; every other status becomes a failure with
                    // rate 0.
                    if (responseCode == HttpURLConnection.HTTP_OK ||
                            responseCode == HttpURLConnection.HTTP_PARTIAL) {
                        // The start time is set only once, at the first good response, so
                        // connection setup before it is left out of the measured time.
                        if (startTimeMs == -1) {
                            startTimeMs = SystemClock.elapsedRealtime();
                        }
                        input = connection.getInputStream();
                        byte[] buffer = new byte[4096];
                        int d;
                        // Cancellation is checked after every read of up to 4096 bytes, so the
                        // worker stops within one chunk of being cancelled.
                        while ((d = input.read(buffer)) != -1) {
                            // 需要时立即结束
                            if (cancelled) {
                                // Returning here skips the finish log, but the finally block still
                                // closes the stream and connection.
                                return;
                            } else {
                                bytesRead.addAndGet(d);
                            }
                        }
                    } else {
                        IOException exception = new IOException("network not enable");
                        NetworkDiagnostics.runOnMain(new Runnable() {
                            @Override
                            public final void run() {
                                // Checked on the main thread because the timer may already have
                                // reported a result and cancelled the task.
                                if (cancelled) {
                                    return;
                                }
                                cancel();
                                ((BandwidthResultHandler) listener).onBandwidthDetected(url, 0L, exception);
                            }
                        });
                        // Only the loop ends here; the posted runnable delivers the result later
                        // on the main thread.
                        break;
                    }
                } catch (final IOException e) {
                    // Any I/O failure, including a timeout, ends the test with rate 0 and that
                    // exception, unless the test was already cancelled or reported on the main thread.
                    NetworkDiagnostics.runOnMain(new Runnable() {
                        @Override
                        public final void run() {
                            if (cancelled) {
                                return;
                            }
                            cancel();
                            ((BandwidthResultHandler) listener).onBandwidthDetected(url, 0L, e);
                        }
                    });
                    break;
                } finally {
                    // Both stream and connection are released on every pass, whether it ended
                    // normally, by return or by exception.
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            NetworkDiagnostics.log(Log.INFO, "finish bandwidth thread");
        }

        public final String url;
        /**
         * Volatile because the main thread sets it and the worker thread reads it.
         */
        public volatile boolean cancelled = false;
        public final BandwidthCallback listener;
        /**
         * Atomic because the worker adds to it while the timer reads it on the main thread.
         */
        public final AtomicLong bytesRead = new AtomicLong(0);
        /**
         * May be null, in which case cancel only sets the flag.
         */
        public CountDownTimer timeoutTimer = null;
        /**
         * A value of -1 means no good response has arrived yet.
         */
        public volatile long startTimeMs = -1;

        @UiThread
        public final void cancel() {
            // The flag is set before the timer is cancelled, so callbacks that check it see the
            // task as finished.
            cancelled = true;
            CountDownTimer timer = this.timeoutTimer;
            if (timer != null) {
                timer.cancel();
            }
        }

        public BandwidthTask(String url, @NonNull BandwidthCallback listener) {
            this.url = url;
            this.listener = listener;
        }
    }
}
