package com.netease.ncg.hex;

import java.io.File;

/**
 * What a file download tells its owner. The download runtime fires onPrepared, onRedirect, onProgress,
 * onSuccess, onFail and onPaused, and asks shouldDownload and verifyDownloadedFile; the callers know
 * these events under several names, so each default passes to the next name of the same event.
 * Error codes: 1 user cancel, 2 network, 3 no space, 4 check failed, 5 unknown, 6 timeout.
 */
public interface DownloadCallback {

    /** Connected; total is the size to fetch (-1 when unknown). */
    default void onPrepared(long total) {
        onDownloadStart(total);
    }

    default void onDownloadStart(long total) {
    }

    /** The address moved to url. */
    default void onRedirect(String url, long contentLength) {
        onUrlResolved(url, contentLength);
    }

    default void onUrlResolved(String url, long size) {
    }

    default void onProgress(long current, long total) {
        onDownloadProgress(current, total);
    }

    default void onDownloadProgress(long current, long total) {
    }

    default void onSuccess(File file) {
        onDownloadComplete(file);
    }

    default void onDownloadComplete(File file) {
        onDownloadSuccess(file);
    }

    default void onDownloadSuccess(File file) {
    }

    /** position is how much of the file is on disk. */
    default void onFail(int code, long position) {
        onFailure(code, position);
    }

    default void onFailure(int code, long position) {
        onDownloadError(code, position);
    }

    default void onDownloadError(int code, long position) {
        onDownloadFailed(code, position);
    }

    default void onDownloadFailed(int code, long position) {
    }

    default void onPaused(long position) {
        onDownloadPaused(position);
    }

    default void onDownloadPaused(long position) {
        onConnected(position);
    }

    /** The mini download's name for the pause: its handler keeps position to resume from. */
    default void onConnected(long position) {
    }

    /** Whether to fetch url of the given size at all. */
    default boolean shouldDownload(String url, long size) {
        return verifyStatus(url, size);
    }

    default boolean verifyStatus(String status, long length) {
        return true;
    }

    /** Whether the finished file is good. */
    default boolean verifyDownloadedFile(File file) {
        return onCheck(file);
    }

    default boolean onCheck(File file) {
        return isFileValid(file);
    }

    default boolean isFileValid(File file) {
        return true;
    }
}
