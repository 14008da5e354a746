// Stand-in for the native SharedMemory fake-name handler: no native code here, so it only records that it started.
package com.bytedance.sysoptimizer.fake.name;

import android.content.Context;

public class SmFakeNameHandler {
    private static volatile boolean sStarted;

    public static void start(Context context) {
        sStarted = true;
    }

}
