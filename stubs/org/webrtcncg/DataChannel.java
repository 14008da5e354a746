// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

public class DataChannel {
    private final String label;

    public DataChannel(String label) {
        this.label = label;
    }

    public String label() {
        return label;
    }
}
