/*
 * Static versions of VideoEncoderFactory default methods called from native code: the
 * implementations are the supported codecs, and the encoder selector is null.
 */
package com.netease.ncg.hex;

import org.webrtcncg.CalledByNative;
import org.webrtcncg.VideoCodecInfo;
import org.webrtcncg.VideoEncoderFactory;

public final class VideoEncoderDefaults2 {
    @CalledByNative
    public static VideoCodecInfo[] $default$getImplementations(VideoEncoderFactory factory) {
        return factory.getSupportedCodecs();
    }

    @CalledByNative
    public static VideoEncoderFactory.VideoEncoderSelector $default$getEncoderSelector(VideoEncoderFactory factory) {
        // Null here means native code gets no encoder selector.
        return null;
    }
}
