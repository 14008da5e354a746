// Stand-in for the native system optimizer: no native code here, so enabling only records that it was asked for.
package com.bytedance.sysoptimizer;

public class SysOptimizer {
    private static volatile boolean sHookEnabled;

    public static void hookOptimizerEnable() {
        sHookEnabled = true;
    }

}
