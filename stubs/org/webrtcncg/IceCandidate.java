// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

public class IceCandidate {
    /** sdpMid */
    public final String a;
    /** sdpMLineIndex */
    public final int b;
    /** sdp */
    public final String c;
    /** serverUrl */
    public final String d;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp, String serverUrl) {
        this.a = sdpMid;
        this.b = sdpMLineIndex;
        this.c = sdp;
        this.d = serverUrl;
    }
}
