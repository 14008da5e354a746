/*
 * Default bodies for VideoEncoder methods called from native code. They return a zero native
 * encoder handle, encoder info built from 1 and false, no resolution bitrate limits, and true for
 * the hardware flag.
 */
package com.netease.ncg.hex;

import org.webrtcncg.CalledByNative;
import org.webrtcncg.VideoCodecStatus;
import org.webrtcncg.VideoEncoder;

public final class VideoEncoderDefaults {
    @CalledByNative
    public static long $default$createNativeVideoEncoder(VideoEncoder videoEncoder) {
        return 0L;
    }

    @CalledByNative
    public static VideoEncoder.EncoderInfo $default$getEncoderInfo(VideoEncoder videoEncoder) {
        return new VideoEncoder.EncoderInfo(1, false);
    }

    @CalledByNative
    public static VideoEncoder.ResolutionBitrateLimits[] $default$getResolutionBitrateLimits(VideoEncoder videoEncoder) {
        return new VideoEncoder.ResolutionBitrateLimits[0];
    }

    @CalledByNative
    public static boolean $default$isHardwareEncoder(VideoEncoder videoEncoder) {
        return true;
    }

    @CalledByNative
    public static VideoCodecStatus $default$setRates(VideoEncoder videoEncoder, VideoEncoder.RateControlParameters rateControlParameters) {
        // The bitrate is passed through unchanged while the frame rate is rounded up, so 29.5 fps
        // becomes 30.
        return videoEncoder.setRateAllocation(rateControlParameters.bitrate, (int) Math.ceil(rateControlParameters.framerateFps));
    }
}
