// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

/** Keeps the shared context and attributes; no EGL display or surface is made. */
public class EglBase10Impl implements EglBase10 {
    private final javax.microedition.khronos.egl.EGLContext sharedContext;
    private final int[] configAttributes;
    private boolean released;

    public EglBase10Impl(javax.microedition.khronos.egl.EGLContext sharedContext, int[] configAttributes) {
        this.sharedContext = sharedContext;
        this.configAttributes = configAttributes;
    }

    @Override
    public EglBase10.Context getEglBaseContext() {
        return new EglBase10.Context() {
            @Override
            public javax.microedition.khronos.egl.EGLContext a() {
                return sharedContext;
            }

            @Override
            public long getNativeEglContext() {
                return 0L;
            }
        };
    }

    @Override
    public void release() {
        released = true;
    }
}
