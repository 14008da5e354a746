package com.ss.android.agilelogger;

/** The agile logger's entry: the config it runs with. */
public class ALog {
    public static ALogConfig sConfig;
}
