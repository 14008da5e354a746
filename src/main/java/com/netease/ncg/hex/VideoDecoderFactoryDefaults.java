/*
 * Default body for a decoder factory's supported-codecs method, called from native code, that
 * returns an empty array.
 */
package com.netease.ncg.hex;

import org.webrtcncg.CalledByNative;
import org.webrtcncg.VideoCodecInfo;
import org.webrtcncg.VideoDecoderFactory;

public final class VideoDecoderFactoryDefaults {
    @CalledByNative
    public static VideoCodecInfo[] $default$getSupportedCodecs(VideoDecoderFactory videoDecoderFactory) {
        return new VideoCodecInfo[0];
    }
}
