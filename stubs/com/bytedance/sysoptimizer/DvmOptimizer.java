// Stand-in for the native DvmOptimizer: no native code here, so it only records that it was applied.
package com.bytedance.sysoptimizer;

import android.content.Context;

public class DvmOptimizer {
    private static volatile boolean sApplied;

    public static void optDvmLinearAllocBuffer(Context context) {
        sApplied = true;
    }

}
