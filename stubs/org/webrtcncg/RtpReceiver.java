// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

public class RtpReceiver {
    public final String id;

    public RtpReceiver(String id) {
        this.id = id;
    }
}
