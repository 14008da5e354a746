/*
 * Renders Bundles and Intents as text for log output. A null argument gives the string "null", and
 * an intent's extras are rendered by the same bundle method.
 */
package com.ss.android.agilelogger.utils;

import android.content.Intent;
import android.os.Bundle;

/**
 * Text forms of the Android objects the object formatters print.
 */
public class ObjectToStringUtils {

    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("Bundle[{");
        boolean first = true;
        // Pairs follow the Bundle's keySet order; first keeps the separator off the first pair,
        // e.g. two keys give "Bundle[{a=1, b=2}]".
        for (String key : bundle.keySet()) {
            if (!first) {
                builder.append(", ");
            }
            first = false;
            Object value = bundle.get(key);
            builder.append(key).append('=');
            // Nested bundles recurse so their contents print instead of the default toString; any
            // other value, null included, goes through String.valueOf.
            builder.append(value instanceof Bundle ? bundleToString((Bundle) value) : String.valueOf(value));
        }
        return builder.append("}]").toString();
    }

    public static String intentToString(Intent intent) {
        if (intent == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder("Intent { ");
        if (intent.getAction() != null) {
            builder.append("act=").append(intent.getAction()).append(' ');
        }
        if (intent.getCategories() != null) {
            builder.append("cat=").append(intent.getCategories()).append(' ');
        }
        if (intent.getData() != null) {
            builder.append("dat=").append(intent.getData()).append(' ');
        }
        if (intent.getType() != null) {
            builder.append("typ=").append(intent.getType()).append(' ');
        }
        // Zero flags are skipped; others print in lowercase hex, e.g. 268435456 gives
        // "flg=0x10000000".
        if (intent.getFlags() != 0) {
            builder.append("flg=0x").append(Integer.toHexString(intent.getFlags())).append(' ');
        }
        if (intent.getComponent() != null) {
            builder.append("cmp=").append(intent.getComponent().flattenToShortString()).append(' ');
        }
        if (intent.getExtras() != null) {
            builder.append("extras=").append(bundleToString(intent.getExtras())).append(' ');
        }
        // Each present field leaves a trailing space, so output ends like "act=X }", and an intent
        // with nothing set gives "Intent { }".
        return builder.append('}').toString();
    }
}
