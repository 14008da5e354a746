package com.ss.android.agilelogger;

import android.content.Context;

/** The agile logger's settings: the context it runs in. */
public class ALogConfig {
    private final Context context;

    public ALogConfig(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
