// Stand-in for TTNet (outside code): keeps the host's dependency object.
package com.bytedance.ttnet;

public final class TTNetInit {
    private static volatile ITTNetDepend sDepend;

    private TTNetInit() {
    }

    public static void setTTNetDepend(ITTNetDepend depend) {
        sDepend = depend;
    }

    public static ITTNetDepend getTTNetDepend() {
        if (sDepend == null) {
            throw new IllegalStateException("TTNetInit.setTTNetDepend was not called");
        }
        return sDepend;
    }
}
