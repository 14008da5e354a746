// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

public interface VideoDecoderFactory {
    VideoCodecInfo[] getSupportedCodecs();
}
