/*
 * Settings read by VLog, created only through Builder and filled field by field. logDir is worked
 * out again on each call, either from the set path or from the app files folder.
 */
package com.ralnevan.insight.log;

import android.content.Context;

import java.io.File;

/**
 * Where and how VLog writes: log folder (default filesDir/vlog), file size and folder caps, days
 * kept and the lowest level written (android.util.Log levels).
 */
public class VLogConfig {
    final Context context;
    /**
     * Files last modified more than this many days before trim runs are deleted.
     */
    int logFileExpDays = 7;
    /**
     * 20 MiB, that is 20,971,520 bytes, for all files in the folder together.
     */
    int maxDirSize = 20 * 1024 * 1024;
    /**
     * 2 MiB; once the current file reaches this size, VLog moves on to a new file.
     */
    int perSize = 2 * 1024 * 1024;
    String bufferDirPath;
    String logDirPath;
    boolean compress;
    boolean encrypt;
    /**
     * Equal to android.util.Log.VERBOSE, so by default nothing is filtered out.
     */
    int level = 2;
    float subProcessMaxDirSizeRatio = 0.1f;

    VLogConfig(Context context) {
        this.context = context;
    }

    File logDir() {
        // An unset logDirPath falls back to the "vlog" folder under the context's files directory.
        return logDirPath != null ? new File(logDirPath) : new File(context.getFilesDir(), "vlog");
    }

    public static class Builder {
        private final VLogConfig config;

        public Builder(Context context) {
            // Uses the application context when there is one, falling back to the given context.
            config = new VLogConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }

        public Builder setLogFileExpDays(int days) {
            config.logFileExpDays = days;
            return this;
        }

        public Builder setMaxDirSize(int size) {
            config.maxDirSize = size;
            return this;
        }

        public Builder setPerSize(int size) {
            config.perSize = size;
            return this;
        }

        public Builder setBufferDirPath(String path) {
            config.bufferDirPath = path;
            return this;
        }

        public Builder setLogDirPath(String path) {
            config.logDirPath = path;
            return this;
        }

        public Builder setCompress(boolean compress) {
            config.compress = compress;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            config.encrypt = encrypt;
            return this;
        }

        public Builder setLevel(int level) {
            config.level = level;
            return this;
        }

        public Builder setSubProcessMaxDirSizeRatio(float ratio) {
            config.subProcessMaxDirSizeRatio = ratio;
            return this;
        }

        /**
         * Hands out the same instance the setters have filled, so later setter calls still change
         * it.
         */
        public VLogConfig build() {
            return config;
        }
    }
}
