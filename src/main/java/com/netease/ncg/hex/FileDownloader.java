package com.netease.ncg.hex;

/** A file download that reports to its callback (listener is the same callback). */
public interface FileDownloader {
    void start(DownloadTask task);

    DownloadCallback getCallback();

    void setCallback(DownloadCallback callback);

    default DownloadCallback getListener() {
        return getCallback();
    }

    default void setListener(DownloadCallback listener) {
        setCallback(listener);
    }

    /** Stops and keeps what is on disk; onPaused follows. */
    void pause();

    /** Goes on from what is on disk. */
    void resume();

    default void pauseDownload() {
        pause();
    }

    default void resumeDownload() {
        resume();
    }

    /** Stops; onFail(1) follows. */
    void cancel();

    /** Stops without telling the callback. */
    void destroy();

    default void release() {
        destroy();
    }
}
