// Stand-in for the Jato native VM tuner: no native code, so shrinking the VM only logs that it ran.
package com.bytedance.common.jato;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import sdk.common.host.JatoLogSink;

public class Jato {

    private static JatoLogSink sLogger;

    public static void init(Context context, boolean debug, JatoLogSink logger, ExecutorService executor) {
        sLogger = logger;
    }

    public static void shrinkVM() {
        if (sLogger != null) {
            sLogger.logDebug("shrinkVM: no native VM tuning on this runtime");
        }
    }
}
