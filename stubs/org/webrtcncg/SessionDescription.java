// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

public class SessionDescription {
    /** The description's text. */
    public final String b;

    public SessionDescription(String description) {
        this.b = description;
    }
}
