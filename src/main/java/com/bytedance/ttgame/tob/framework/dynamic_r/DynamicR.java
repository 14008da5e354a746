package com.bytedance.ttgame.tob.framework.dynamic_r;

import android.content.Context;

/**
 * Resolves resource ids by name and type ("string", "layout", "id", ...) against the app's
 * resources, so SDK code needs no compile-time R.
 */
public class DynamicR {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static int getResId(String name, String type) {
        if (sContext == null) {
            return 0;
        }
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
