// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

public interface EglBase {
    interface Context {
        long getNativeEglContext();
    }

    /** Config attributes: RGBA 8888, OpenGL ES 2 (EGL_RENDERABLE_TYPE 4). */
    int[] b = {12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 4, 12344};

    Context getEglBaseContext();

    void release();
}
