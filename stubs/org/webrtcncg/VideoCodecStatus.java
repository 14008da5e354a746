// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

public enum VideoCodecStatus { OK, ERROR, ERR_PARAMETER }
