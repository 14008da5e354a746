// Stand-in for the native HighLevelTrimMemory: no native code here, so it only records that it was applied.
package com.bytedance.sysoptimizer;

import android.content.Context;

public class HighLevelTrimMemory {
    private static volatile boolean sApplied;

    public static void optimize(Context context) {
        sApplied = true;
    }

}
