// Stand-in for the native MTK PVR crash optimizer: no native code here, so it only records its settings.
package com.bytedance.sysoptimizer;

import android.content.Context;

public class MTK_PVR_Optimizer {
    private static volatile boolean sCatchSigsegv;
    private static volatile boolean sEnabled;

    public static void setAlwaysCatchSIGSEGV(boolean always) {
        sCatchSigsegv = always;
    }

    public static void enable(Context context) {
        sEnabled = true;
    }

}
