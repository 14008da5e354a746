// Stand-in for the native DvmDeadLockOptimizer: no native code here, so it only records that it was applied.
package com.bytedance.sysoptimizer;

import android.content.Context;

public class DvmDeadLockOptimizer {
    private static volatile boolean sApplied;

    public static void optimize(Context context) {
        sApplied = true;
    }

}
