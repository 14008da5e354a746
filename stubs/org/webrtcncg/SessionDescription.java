// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

public class SessionDescription {
    public enum Type { OFFER, PRANSWER, ANSWER }

    public final Type type;
    public final String description;
    /** The same text as description. */
    public final String b;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
        this.b = description;
    }
}
