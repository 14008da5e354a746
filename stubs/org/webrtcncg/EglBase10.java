// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

public interface EglBase10 extends EglBase {
    interface Context extends EglBase.Context {
        javax.microedition.khronos.egl.EGLContext a();
    }
}
