// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

public interface VideoEncoderFactory {
    interface VideoEncoderSelector {
        VideoCodecInfo onCurrentEncoder(VideoCodecInfo info);
    }

    VideoCodecInfo[] getSupportedCodecs();
}
