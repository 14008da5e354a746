// Stand-in for the native ArtOptimizer: no native code here, so it only records that it was applied.
package com.bytedance.sysoptimizer;

import android.content.Context;

public class ArtOptimizer {
    private static volatile boolean sApplied;

    public static void optSuspendTimeout(Context context) {
        sApplied = true;
    }

}
