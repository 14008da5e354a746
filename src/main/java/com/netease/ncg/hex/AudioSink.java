/*
 * Receives audio: configure sets the sample rate, channels, bit depth, play cache and optional
 * attributes, and write takes sample buffers on a worker thread and reports success.
 */
package com.netease.ncg.hex;

import android.media.AudioAttributes;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.nio.ByteBuffer;

public interface AudioSink {
    void configure(int sampleRate, int channelCount, int bitDepth, int playCache, @Nullable AudioAttributes aa);

    @WorkerThread
    boolean write(ByteBuffer buffer);
}
