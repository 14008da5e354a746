/*
 * Runs each started task on a new worker thread, which opens the connection, asks the callback
 * whether to go on, streams into the file and posts start, redirect, progress, success or failure
 * to the main thread. Control methods set stopReason and interrupt the worker, and the worker maps
 * the resulting exception back to a pause, a cancel or silence. task, worker and stopReason are
 * shared between callers and the worker through the synchronized methods and volatile fields.
 */
package com.netease.ncg.hex;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Downloads one task over HTTP on its own thread, resuming from the part already on disk (Range),
 * keeping to the task's speed limit, and reports to the callback on the main thread.
 */
public class DownloadRuntime implements FileDownloader {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile DownloadCallback callback;
    private volatile DownloadTask task;
    private volatile Thread worker;
    /** 0 running, 1 pause asked, 2 cancel asked, 3 destroy asked. */
    private volatile int stopReason;

    @Override
    public DownloadCallback getCallback() {
        return callback;
    }

    @Override
    public void setCallback(DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized void start(DownloadTask task) {
        // The task is kept so that resume can restart it. Any earlier worker is interrupted with
        // the destroy reason, which posts no callback, before the new thread starts.
        this.task = task;
        stopWorker(3);
        stopReason = 0;
        Thread thread = new Thread(() -> run(task), "download-runtime");
        worker = thread;
        thread.start();
    }

    @Override
    public synchronized void pause() {
        stopWorker(1);
    }

    @Override
    public synchronized void resume() {
        DownloadTask current = task;
        // Restarts only when no worker is alive. The new run resumes from the file's length on
        // disk: 4000 bytes present sends Range bytes=4000-.
        if (current != null && worker == null) {
            start(current);
        }
    }

    @Override
    public synchronized void cancel() {
        stopWorker(2);
    }

    @Override
    public synchronized void destroy() {
        stopWorker(3);
    }

    private void stopWorker(int reason) {
        Thread thread = worker;
        // With no worker running nothing happens, so a pause or cancel after the thread has ended
        // reports nothing.
        if (thread != null) {
            stopReason = reason;
            thread.interrupt();
            worker = null;
        }
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private void run(DownloadTask task) {
        File file = new File(task.savePath);
        HttpURLConnection connection = null;
        long position = file.exists() ? file.length() : 0L;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                fail(3, position);
                return;
            }
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (position > 0) {
                connection.setRequestProperty("Range", "bytes=" + position + "-");
            }
            int code = connection.getResponseCode();
            // A 200 reply carries the whole file even when a Range was sent, so writing restarts
            // at byte 0 and the file is truncated below.
            if (code == HttpURLConnection.HTTP_OK) {
                position = 0L;
            } else if (code == 416) {
                // Nothing left to fetch: the file is complete.
                finish(file);
                return;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                fail(2, position);
                return;
            }
            long length = connection.getContentLengthLong();
            // For a 206 the length counts only the remaining bytes: 4000 on disk plus 6000 sent
            // gives a total of 10000. An unknown length stays -1.
            long total = length < 0 ? -1L : position + length;
            String finalUrl = connection.getURL().toString();
            DownloadCallback cb = callback;
            // shouldDownload is asked on the worker thread, not the main thread, and a false
            // answer ends the run with no callback at all.
            if (cb != null && !cb.shouldDownload(finalUrl, total)) {
                return;
            }
            final long totalSize = total;
            if (!finalUrl.equals(task.url)) {
                post(() -> {
                    DownloadCallback c = callback;
                    if (c != null) c.onRedirect(finalUrl, totalSize);
                });
            }
            post(() -> {
                DownloadCallback c = callback;
                if (c != null) c.onPrepared(totalSize);
            });
            try (InputStream in = connection.getInputStream();
                 RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                if (position == 0L) {
                    out.setLength(0L);
                }
                out.seek(position);
                byte[] buffer = new byte[16 * 1024];
                long windowStart = System.currentTimeMillis();
                long windowBytes = 0L;
                long lastReport = 0L;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedException();
                    }
                    out.write(buffer, 0, read);
                    position += read;
                    windowBytes += read;
                    long now = System.currentTimeMillis();
                    // lastReport starts at 0, so the first chunk is reported at once; after that,
                    // progress is posted at most once every 200 ms.
                    if (now - lastReport >= 200L) {
                        lastReport = now;
                        final long current = position;
                        post(() -> {
                            DownloadCallback c = callback;
                            if (c != null) c.onProgress(current, totalSize);
                        });
                    }
                    long limit = task.maxSize;
                    if (limit > 0 && limit != Long.MAX_VALUE) {
                        // With a limit of 1,000,000 B/s and 500,000 bytes read 200 ms into the
                        // window, expectedMs is 500, so the thread sleeps 300 ms. The window
                        // starts over once more than a second has passed.
                        long expectedMs = windowBytes * 1000L / limit;
                        long elapsed = now - windowStart;
                        if (expectedMs > elapsed) {
                            Thread.sleep(expectedMs - elapsed);
                        }
                        if (elapsed > 1000L) {
                            windowStart = now;
                            windowBytes = 0L;
                        }
                    }
                }
            }
            final long done = position;
            // A last progress report with the end position, since the throttled reports may have
            // skipped the final chunks.
            post(() -> {
                DownloadCallback c = callback;
                if (c != null) c.onProgress(done, totalSize);
            });
            finish(file);
        } catch (InterruptedException e) {
            stopped(position);
        } catch (SocketTimeoutException e) {
            // A timeout or IO error that follows a stop request is handled as that stop, not as
            // code 6 or 2.
            if (stopReason != 0) stopped(position); else fail(6, position);
        } catch (IOException e) {
            if (stopReason != 0) stopped(position); else fail(2, position);
        } catch (Exception e) {
            fail(5, position);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Cleared only while this thread is still the worker, so an old run that ends late
            // cannot clear the thread a new start just made.
            synchronized (this) {
                if (worker == Thread.currentThread()) {
                    worker = null;
                }
            }
        }
    }

    private void stopped(long position) {
        // A pause posts onPaused and a cancel fails with code 1; destroy (3) posts nothing.
        int reason = stopReason;
        if (reason == 1) {
            post(() -> {
                DownloadCallback c = callback;
                if (c != null) c.onPaused(position);
            });
        } else if (reason == 2) {
            fail(1, position);
        }
    }

    private void finish(File file) {
        post(() -> {
            DownloadCallback c = callback;
            if (c == null) {
                return;
            }
            // The file check runs on the main thread, and a rejected file fails with code 4 and
            // its current length.
            if (c.verifyDownloadedFile(file)) {
                c.onSuccess(file);
            } else {
                c.onFail(4, file.length());
            }
        });
    }

    private void fail(int code, long position) {
        post(() -> {
            DownloadCallback c = callback;
            // callback is read when the post runs, so a callback set or cleared in the meantime
            // decides who hears the event.
            if (c != null) c.onFail(code, position);
        });
    }
}
