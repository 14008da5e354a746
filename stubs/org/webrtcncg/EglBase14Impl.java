// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

/** Keeps the shared context and attributes; no EGL display or surface is made. */
public class EglBase14Impl implements EglBase14 {
    private final android.opengl.EGLContext sharedContext;
    private final int[] configAttributes;
    private boolean released;

    public EglBase14Impl(android.opengl.EGLContext sharedContext, int[] configAttributes) {
        this.sharedContext = sharedContext;
        this.configAttributes = configAttributes;
    }

    @Override
    public EglBase14.Context getEglBaseContext() {
        return new EglBase14.Context() {
            @Override
            public android.opengl.EGLContext a() {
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
