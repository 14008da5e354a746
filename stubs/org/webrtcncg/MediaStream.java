// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

public class MediaStream {
    public final String id;

    public MediaStream(String id) {
        this.id = id;
    }
}
