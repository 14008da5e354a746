/*
 * Crash categories that tag reports and are passed to filters and user-data providers.
 */
package com.ralnevan.insight;

public enum CrashType {
    JAVA, LAUNCH, NATIVE, ANR, CUSTOM_JAVA, DART, ALL
}
