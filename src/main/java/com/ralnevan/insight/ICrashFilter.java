package com.ralnevan.insight;

/**
 * Decides whether a crash of the given type is reported.
 */
public interface ICrashFilter {
    boolean shouldReport(CrashType type, Throwable throwable);
}
