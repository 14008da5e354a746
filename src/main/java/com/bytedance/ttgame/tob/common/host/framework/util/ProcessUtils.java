package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;
import android.text.TextUtils;

/**
 * Main-process check: the current process name equals the package name.
 */
public class ProcessUtils {

    public static boolean isInMainProcess(Context context) {
        String name = com.bytedance.ttgame.tob.gradle.compliance.ProcessUtils.getCurProcessName(context);
        return name == null || TextUtils.equals(name, context.getPackageName());
    }
}
